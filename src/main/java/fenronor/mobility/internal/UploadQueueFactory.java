package fenronor.mobility.internal;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UploadQueueFactory implements Factory {
    private static boolean assertionsDisabled;
    private final Provider<Context> contextProvider;
    private final Provider<DbHelper> dbHelperProvider;
    private final Provider<FormatLogger> loggerProvider;
    private final Provider<ServiceSettings> prefsProvider;

    static {
        assertionsDisabled = !UploadQueueFactory.class.desiredAssertionStatus();
    }

    @Override
    public final Object get() {
        return new UploadQueue(this.contextProvider.get(), this.dbHelperProvider.get(), this.loggerProvider.get(), this.prefsProvider.get());
    }

    private UploadQueueFactory(Provider<Context> context, Provider<DbHelper> dbHelper, Provider<FormatLogger> logger, Provider<ServiceSettings> prefs) {
        if (assertionsDisabled || context != null) {
            this.contextProvider = context;
            if (assertionsDisabled || dbHelper != null) {
                this.dbHelperProvider = dbHelper;
                if (assertionsDisabled || logger != null) {
                    this.loggerProvider = logger;
                    if (assertionsDisabled || prefs != null) {
                        this.prefsProvider = prefs;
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

    public static UploadQueueFactory create(Provider context, Provider dbHelper, Provider logger, Provider prefs) {
        return new UploadQueueFactory(context, dbHelper, logger, prefs);
    }
}
