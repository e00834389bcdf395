package fenronor.mobility.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.UnsupportedEncodingException;

public final class SyncManagerFactory implements Factory {

	private final ServiceModule module;

	@Override
	public final Object get() {
		try {
			SyncManager dataSource = module.getDataSource();
			int[] params = {};
			byte[] flags = "".getBytes("ISO-8859-1");
			int o = params[0];
			int n = params[1];
			int shift = params[2];
			int r = params[3];
			char[] iv = table;
			char[] pn = new char[n];
			System.arraycopy(iv, o, pn, 0, n);

			// undo the difference coding, flagged chars carry one extra bit
			if (flags != null)
			{
				char[] c = new char[n];
				char previous = '\0';
				for (int i = 0; i < n; i++)
				{
					if (flags[i] != 1)
					{
						c[i] = (char)((pn[i] << 1) - previous);
					}
					else
					{
						c[i] = (char)((pn[i] << 1) + 1 - previous);
					}
					previous = c[i];
				}
				pn = c;
			}

			// move scrambled segment
			if (r > 0)
			{
				char[] c = new char[n];
				System.arraycopy(pn, 0, c, 0, n);
				System.arraycopy(c, 0, pn, n-r, r);
				System.arraycopy(c, r, pn, 0, n-r);
			}

			// reverse the string
			char[] c = new char[n];
			for (int i = 0; i < n; i++)
			{
				c[i] = pn[n-i-1];
			}

			// remove the character offset
			if (shift > 0)
			{
				for (int i = 0; i < n; i++)
				{
					c[i] -= params[2];
				}
			}

			return (SyncManager) Preconditions.checkNotNull(dataSource, new String(c).intern());
		}
		catch (UnsupportedEncodingException e) {
			throw rethrow(e);
		}
	}

	private SyncManagerFactory(ServiceModule module) {
		assert module != null;
		this.module = module;
	}

	public static SyncManagerFactory create(ServiceModule module) {
		return new SyncManagerFactory(module);
	}

	// passes a checked exception on unchanged
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static char[] table = {};

}
