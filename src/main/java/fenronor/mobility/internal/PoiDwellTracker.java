package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.poi.POI;

public final class PoiDwellTracker implements MobilityPoiTracker.PoiListener
{
    public MobilityPoiTracker poiSource;
    private SystemTimeSource  clock;
    private ProfileDatabaseHelper   store;
    private DwellListener dwellCallback;
    private static final float POI_SCORE_THRESHOLD = 0.8f;

    public PoiDwellTracker (SystemTimeSource time, MobilityPoiTracker listener, ProfileDatabaseHelper store, DwellListener callback)
    {
        this.poiSource = listener;
        this.poiSource.listeners.add(this);
        this.clock = time;
        this.store = store;
        this.dwellCallback = callback;
    }

    /**
     * Called when the score of a POI has been updated. Stores the current time as the dwell
     * start if the score is high enough and no start time is stored yet.
     *
     * @param poi the POI currently tracked.
     */
    @Override
    public void onPoiScoreUpdated (POI poi, float score)
    {

        if (!(score >= POI_SCORE_THRESHOLD))
            return;

        if (store.prefs.getLong(ProfileDatabaseHelper.decode(410, '>', 14).intern(), 0) != 0)
            return;

        LogManager.getInstance().log(ServiceLoggingSettings.LogType.SERVICE, decodeString(0, 34).intern(), poi, score, clock.now());
        store.setTimestamp(clock.now());
    }

    /**
     * Called when a POI is no longer tracked. Reports the dwell time if a start time is stored
     * and clears it.
     *
     * @param poi the {@link POI} previously tracked.
     */
    @Override
    public void onPoiRemoved (POI poi)
    {
        LogManager.getInstance().log(ServiceLoggingSettings.LogType.SERVICE, decodeString(34, 35).intern(), poi, clock.now());

        if (store.prefs.getLong(ProfileDatabaseHelper.decode(410, '>', 14).intern(), 0) == 0)
            return;

        dwellCallback.onDwell(poi, clock.now()  - store.prefs.getLong(ProfileDatabaseHelper.decode(410, '>', 14).intern(), 0));
        store.setTimestamp(0);
    }

    private static long decodeKey = 4863227846345384956l;
    private static char[]  encodedChars = {};

    public interface DwellListener
    {
        /**
         * Called by PoiDwellTracker when a POI with a stored dwell start is removed.
         *
         * @param poi         the {@link POI} dwell being tracked.
         * @param dwellMillis the number of milliseconds since the dwell started.
         */
        void onDwell (POI poi, long dwellMillis);
    }

    private static String decodeString(int offset, int size) {

        char[] res = new char[size];
        for (int i = 0; i < size; i++) {
            res[i] = (char) (encodedChars[offset + i] ^ i * decodeKey);
        }

        return new String(res);
    }

}
