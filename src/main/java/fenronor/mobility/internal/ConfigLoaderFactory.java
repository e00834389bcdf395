package fenronor.mobility.internal;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigLoaderFactory implements Factory {
    private static boolean assertionsDisabled;
    private final Provider<ServiceSettings> prefsProvider;

    static {
        assertionsDisabled = !ConfigLoaderFactory.class.desiredAssertionStatus();
    }

    @Override
    public final Object get() {
        return new ConfigLoader(this.prefsProvider.get());
    }

    private ConfigLoaderFactory(Provider<ServiceSettings> prefs) {
        if (assertionsDisabled || prefs != null) {
            this.prefsProvider = prefs;
            return;
        }
        throw new AssertionError();
    }

    public static ConfigLoaderFactory create(Provider prefs) {
        return new ConfigLoaderFactory(prefs);
    }
}
