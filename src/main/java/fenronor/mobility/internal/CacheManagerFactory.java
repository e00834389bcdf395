package fenronor.mobility.internal;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CacheManagerFactory implements Factory {
    private static boolean assertionsDisabled;
    private final Provider<SyncManager> storeProvider;
    private final Provider<Uploader> sessionProvider;

    static {
        assertionsDisabled = !CacheManagerFactory.class.desiredAssertionStatus();
    }

    @Override
    public final Object get() {
        return new CacheManager(this.storeProvider.get(), this.sessionProvider.get());
    }

    private CacheManagerFactory(Provider<SyncManager> store, Provider<Uploader> session) {
        if (assertionsDisabled || store != null) {
            this.storeProvider = store;
            if (assertionsDisabled || session != null) {
                this.sessionProvider = session;
                return;
            }
            throw new AssertionError();
        }
        throw new AssertionError();
    }

    public static CacheManagerFactory create(Provider store, Provider session) {
        return new CacheManagerFactory(store, session);
    }
}
