package fenronor.mobility.internal;

import fenronor.pd.internal.ContextFactory;
import fenronor.pd.internal.FormatLoggerFactory;
import fenronor.pd.service.MobilityService;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/** MobilityComponent over ServiceModule, joined through the hand-written factories. */
public final class DaggerMobilityComponent implements MobilityComponent {
    private MembersInjector<MobilityService> mobilityServiceMembersInjector;

    private DaggerMobilityComponent(Builder builder) {
        ServiceModule module = builder.serviceModule;
        Provider syncManagerProvider = DoubleCheck.provider(SyncManagerFactory.create(module));
        Provider contextProvider = DoubleCheck.provider(ContextFactory.create(module));
        Provider loggerProvider = DoubleCheck.provider(FormatLoggerFactory.create(module));
        Provider settingsProvider = DoubleCheck.provider(ServiceSettingsFactory.create(module));
        Provider dbHelperProvider = DbHelperFactory.create(MembersInjectors.noOp(), contextProvider);
        Provider uploadQueueProvider = UploadQueueFactory.create(contextProvider, dbHelperProvider, loggerProvider, settingsProvider);
        Provider flushablesProvider = DoubleCheck.provider(FlushableListFactory.create(module, new DatabaseFlusherProvider()));
        Provider uploaderProvider = DoubleCheck.provider(UploaderFactory.create(syncManagerProvider, flushablesProvider, uploadQueueProvider, loggerProvider));
        Provider cacheManagerProvider = DoubleCheck.provider(CacheManagerFactory.create(syncManagerProvider, uploaderProvider));
        this.mobilityServiceMembersInjector = MobilityServiceMembersInjector.create(LocationDispatcherFactory.create(cacheManagerProvider));
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(MobilityService serviceIn) {
        mobilityServiceMembersInjector.injectMembers(serviceIn);
    }

    /** DatabaseFlusher's @Inject constructor takes nothing. */
    private static final class DatabaseFlusherProvider implements Provider<DatabaseFlusher> {
        @Override
        public DatabaseFlusher get() {
            return new DatabaseFlusher();
        }
    }

    public static final class Builder {
        private ServiceModule serviceModule;

        private Builder() {
        }

        public MobilityComponent build() {
            if (serviceModule == null) {
                throw new IllegalStateException(ServiceModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerMobilityComponent(this);
        }

        public Builder serviceModule(ServiceModule serviceModule) {
            this.serviceModule = serviceModule;
            return this;
        }
    }
}
