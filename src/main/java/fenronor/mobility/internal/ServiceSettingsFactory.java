package fenronor.mobility.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceSettingsFactory implements Factory {

	private final ServiceModule module;

	@Override
	public final Object get() {
		ServiceSettings settings = module.getLocationSource();
		int[] uv = {};
		char[] p = new char[4];
		char[] c = new char[56];
		int[] k = (int[]) table.clone();

		// each pair of ints holds four chars, deciphered as one block
		for (int i = 0; i<28; i+=2)
		{
			p[0] = (char) (uv[i] >>> 16);
			p[1] = (char) uv[i];
			p[2] = (char) (uv[i+1] >>> 16);
			p[3] = (char) uv[i+1];

			BlockCipher.encryptBlock(p, k);

			// copy the deciphered block to the output
			c[i<<1] = p[0];
			c[(i<<1)+1] = p[1];
			c[(i<<1)+2] = p[2];
			c[(i<<1)+3] = p[3];
		}

		return (ServiceSettings) Preconditions.checkNotNull(settings, new String(c, 0, 56).intern());
	}

	private ServiceSettingsFactory(ServiceModule module) {
		assert module != null;
		this.module = module;
	}

	public static ServiceSettingsFactory create(ServiceModule module) {
		return new ServiceSettingsFactory(module);
	}

	private static int[] table = {};

}
