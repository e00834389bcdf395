package fenronor.mobility.internal;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class CacheManager {
    public final Uploader session;
    private final SyncManager store;

    @Inject
    public CacheManager(SyncManager store, Uploader session) {
        this.store = store;
        this.session = session;
    }
}
