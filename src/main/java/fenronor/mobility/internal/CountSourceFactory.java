package fenronor.mobility.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CountSourceFactory implements Factory {

	private final ServiceModule module;

	@Override
	public final Object get() {
		CountSource sensorSource = module.getSensorSource();
		char[] text = new char[56];
		for (int i = 0; i < 56; i++) {
			text[i] = (char) (table[i] ^ i * key ^ 0x5128L);
		}
		return (CountSource) Preconditions.checkNotNull(sensorSource, new String(text).intern());
	}

	private CountSourceFactory(ServiceModule module) {
		assert module != null;
		this.module = module;
	}

	public static CountSourceFactory create(ServiceModule module) {
		return new CountSourceFactory(module);
	}

	private static char[] table = {};
	private static long key = -5853365270940692095L;
}
