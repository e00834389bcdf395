package fenronor.mobility.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class FlushableListFactory implements Factory {

	private static char firstKey = '\u22df';
	private static char secondKey = '\u5fc7';
	private static char thirdKey = '\ue138';
	private static char fourthKey = '\u9024';

	private final ServiceModule module;

	private final Provider<DatabaseFlusher> provider;

	@Override
	public final Object get() {
		List list = module.provideSensorList(provider.get());
		char[] t = "".toCharArray();
		char[] pn = new char[t.length];
		char[] c = new char[2];

		// chars are deciphered in pairs; the first plain char holds the text length
		for (int i = 0; i < t.length; i += 2)
		{
			c[0] = t[i];
			c[1] = t[i+1];
			CharBlockDecipher.decipher(c, firstKey, secondKey, thirdKey, fourthKey);
			pn[i] = c[0];
			pn[i+1] = c[1];
		}

		return (List) Preconditions.checkNotNull(list, new String(pn, 1, pn[0]).intern());
	}

	private FlushableListFactory(ServiceModule module, Provider<DatabaseFlusher> provider) {
		assert module != null;
		this.module = module;
		assert provider != null;
		this.provider = provider;
	}

	public static FlushableListFactory create(ServiceModule module, Provider provider) {
		return new FlushableListFactory(module, provider);
	}

}
