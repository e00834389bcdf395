package fenronor.mobility.internal;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

public final class UploaderFactory implements Factory {
    private static boolean assertionsDisabled;
    private final Provider<SyncManager> syncManagerProvider;
    private final Provider<List<Flushable>> flushablesProvider;
    private final Provider<UploadQueue> uploadQueueProvider;
    private final Provider<FormatLogger> loggerProvider;

    static {
        assertionsDisabled = !UploaderFactory.class.desiredAssertionStatus();
    }

    @Override
    public final Object get() {
        return new Uploader(this.syncManagerProvider.get(), this.flushablesProvider.get(), this.uploadQueueProvider.get(), this.loggerProvider.get());
    }

    private UploaderFactory(Provider<SyncManager> store, Provider<List<Flushable>> items, Provider<UploadQueue> queue, Provider<FormatLogger> logger) {
        if (assertionsDisabled || store != null) {
            this.syncManagerProvider = store;
            if (assertionsDisabled || items != null) {
                this.flushablesProvider = items;
                if (assertionsDisabled || queue != null) {
                    this.uploadQueueProvider = queue;
                    if (assertionsDisabled || logger != null) {
                        this.loggerProvider = logger;
                        return;
                    }
                    throw new AssertionError();
                }
                throw new AssertionError();
            }
            throw new AssertionError();
        }
        throw new AssertionError();
    }

    public static UploaderFactory create(Provider store, Provider items, Provider queue, Provider logger) {
        return new UploaderFactory(store, items, queue, logger);
    }
}
