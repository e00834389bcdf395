package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.LocationSource;
import fenronor.pd.service.api.poi.POI;
import fenronor.pd.service.userprofile.attributes.BaseAttribute;

import android.support.annotation.VisibleForTesting;

import java.util.Iterator;
import java.util.List;

public final class MotionInfo {
    public ProfileDatabaseHelper profileDb;
    public PoiDwellTracker dwellTracker;
    public UserProfileManager profile;
    
    private MobilityPoiTracker poiTracker;
    private ProfileBroadcaster broadcaster;
    private ServerConfigRequest configRequest;
    private AttributeSettings settings;
    private MobilityService service;
    private final PoiDwellTracker.DwellListener dwellListener = new PoiDwellTracker.DwellListener() {
        @Override
        public final void onDwell(POI poi, long departedMs) {
            UserProfileManager profile = MotionInfo.this.profile;
            long clock = MotionInfo.this.clock.now();
            long intern = clock - departedMs;
            if (profile.enabled) {
                ServerConfigRequest configCache = profile.profileSource;
                String poiKey = UserProfileManager.poiKey(poi);
                List<ConfigStore> list = (List<ConfigStore>) configCache.entries.get(poiKey);
                if (list != null) {
                    // Notify every configuration registered for this POI.
                    for (Iterator<ConfigStore> it = list.iterator(); it.hasNext(); ) {
                        ConfigStore cachedProperty = (ConfigStore) it.next();
                        ((BaseAttribute) profile.attributes.get(cachedProperty.getConfigHash())).queryProperty(UserProfileManager.decodeString("", 3, (byte) 6).intern(), poi, intern, departedMs);
                        profile.refreshAttribute(((ConfigStore) cachedProperty).getConfigHash());
                    }
                }
            }
        }
    };
    SystemTimeSource clock;
    @VisibleForTesting
    public MobilityConfigCache configCache;

    public MotionInfo(MobilityService service, SystemTimeSource clock, MobilityPoiTracker poiTracker, AttributeSettings settings, LocationSource locationSource, SyncManager syncManager, boolean compress, boolean broadcastEnabled) {
        this.service = service;
        this.clock = clock;
        this.profileDb = new ProfileDatabaseHelper(service);
        this.poiTracker = poiTracker;
        this.dwellTracker = new PoiDwellTracker(this.clock, this.poiTracker, this.profileDb, this.dwellListener);
        this.settings = settings;
        this.broadcaster = new ProfileBroadcaster(this.service, broadcastEnabled);
        this.configCache = new MobilityConfigCache(service, locationSource, syncManager, compress);
        this.configRequest = new ServerConfigRequest(service, locationSource, syncManager, compress);
        this.profile = new UserProfileManager(this.profileDb, this.configCache, this.configRequest, this.settings, this.broadcaster, compress);
    }

    public final void setEnabled(boolean enabled) {
        this.configCache.setEnabled(enabled);
        this.configRequest.setEnabled(enabled);
        this.profile.setEnabled(enabled);
    }

    public final void restart() {
        this.configCache.reset();
        this.configRequest.reset();
    }

    public final void stop() {
        this.configCache.stop();
        this.configRequest.stop();
        this.profileDb.close();
    }

    public final void setBroadcastEnabled(boolean enabled) {
        this.broadcaster.enabled = enabled;
    }

    public final void setReportEnabled(boolean value) {
        this.profile.reportEnabled = value;
    }

    public final void maybeRefresh() {
        if (!this.configCache.entries.isEmpty() && this.profile.initialized && this.profile.enabled) {
            this.broadcaster.broadcastUpdate(this.profile.getProfile());
        }
    }

    public final String getConfigName() {
        return this.configCache.cursor;
    }
}
