package fenronor.mobility.internal;

import dagger.internal.Factory;

import javax.inject.Provider;

/** Provides the service's dispatcher, the component's single CacheManager. */
public final class LocationDispatcherFactory implements Factory<CacheManager> {
    private final Provider<CacheManager> cacheManagerProvider;

    private LocationDispatcherFactory(Provider<CacheManager> cacheManagerProvider) {
        assert cacheManagerProvider != null;
        this.cacheManagerProvider = cacheManagerProvider;
    }

    @Override
    public CacheManager get() {
        return cacheManagerProvider.get();
    }

    public static LocationDispatcherFactory create(Provider<CacheManager> cacheManagerProvider) {
        return new LocationDispatcherFactory(cacheManagerProvider);
    }
}
