/*
 * Exposes activity recognition from Google Play Services as a source that a ListenerRegistry can
 * start and stop. The availability checks pass only when a class named by a decoded string loads
 * and a decoded permission is granted. start creates one ActivityUpdater, gives it the interval
 * from the combined TimeValue and marks the ACTIVITY entry of the shared SensorDataRegistry
 * enabled. The first start builds and connects a GoogleApiClient and registers a broadcast
 * receiver, while later starts only request updates again with the new interval. stop clears both
 * flags, unregisters the receiver, removes updates if the client is connected and disconnects it.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.sensors.SensorType;

import android.content.Context;
import android.content.IntentFilter;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;

import java.io.UnsupportedEncodingException;

public final class ActivityRecognitionSource extends ProviderBase {

    private MobilityService service;

    private LoggingHandler activityHandler;

    private SensorDataRegistry sensorState;

    private ActivityUpdater activityUpdater;

    public ActivityRecognitionSource(MobilityService svc, LoggingHandler loggingHandler, SensorDataRegistry registry) {
        this.service = svc;
        this.activityHandler = loggingHandler;
        this.sensorState = registry;
    }


    /**
     * Static, so callers can run the same test as isAvailable before any instance exists.
     */
    public static boolean isSupported(Context ctx) {
        return isPlayServicesAvailable(ctx);
    }


    @Override
    public final boolean isAvailable() {
        return isPlayServicesAvailable(service);
    }

    /**
     * Any Throwable from the class lookup, including linkage errors, gives false before the
     * permission is checked through AppUtils.
     */
    private static boolean isPlayServicesAvailable(Context ctx) {
        try {
            Class.forName(decodeString("").intern());
        } catch (Throwable ignored) {
            return false;
        }
        return AppUtils.hasPermission(ctx, decodeString("").intern());
    }

    @Override
    public final boolean start(Measurement measurement) throws UnsupportedEncodingException {
        // A refusal from super.start is passed on before any updater or registry state changes.
        if (!super.start(measurement)) {
            return false;
        }
        // Created once and kept across stop and start cycles, so its client, receiver and enabled
        // fields carry over between runs.
        if (activityUpdater == null) {
            activityUpdater = new ActivityUpdater(service, (ActivityListener) activityHandler.getListener(), sensorState);
        }
        // Assumes the combined request for this source is a TimeValue; any other Measurement
        // subtype throws ClassCastException here.
        long interval = ((TimeValue) measurement).time;
        LogManager.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY_RECOGNITION, ActivityUpdater.decodeString(92, '\0', 43).intern() + interval);
        // Set before the branch, so both the first-connect path and the requestUpdates path below
        // use the new interval.
        activityUpdater.intervalMillis = interval;
        ((ActivityData) sensorState.dataByType.get(SensorType.ACTIVITY)).enabled = true;
        // The updater's enabled flag separates a first start from a restart, for example when a
        // second listener brings a new combined interval.
        if (!activityUpdater.enabled) {
            activityUpdater.client = new GoogleApiClient.Builder(activityUpdater.context)
                    .addConnectionCallbacks(activityUpdater)
                    .addOnConnectionFailedListener(activityUpdater)
                    .addApi(ActivityRecognition.API)
                    .build();
            // connect is asynchronous, and the results arrive through the connection callbacks
            // that were registered on the updater above.
            activityUpdater.client.connect();
            activityUpdater.context.registerReceiver(activityUpdater.receiver,
                    new IntentFilter(ActivityUpdater.decodeString(135, '\ud58b', 38).intern()));
            activityUpdater.enabled = true;
        } else {
            activityUpdater.requestUpdates(activityUpdater.intervalMillis);
        }
        return true;
    }

    private static long decodeKey = 7298766633121634792L;
    private static int seedCounter = 1;

    /**
     * Permutes the characters with BitPermutation under decodeKey, then XORs each character from
     * index 4 onward with one of the first four characters and with a multiple of decodeKey; the
     * first four characters are dropped from the returned string.
     */
    private static String decodeString(String string) {
        char[] str;
        int next = seedCounter + 3;
        callCounter = next % 128;
        if (next % 2 != 0) {
            str = string.toCharArray();
        } else {
            str = string.toCharArray();
        }

        char[] encryptedChar = BitPermutation.permute(decodeKey, str);
        int index = 4;
        while (index < encryptedChar.length) {
            int step = callCounter + 7;
            seedCounter = step % 128;
            encryptedChar[index] = (char) (encryptedChar[index] ^ encryptedChar[index % 4] ^ (int) (index - 4) * decodeKey);
            index++;
        }
        return new String(encryptedChar, 4, encryptedChar.length - 4);

    }


    private static int callCounter = 0;

    @Override
    public final boolean stop() throws UnsupportedEncodingException {
        if (!super.stop()) {
            return false;
        }
        // activityUpdater is only ever assigned in start, so this path needs an earlier start that
        // got past super.start.
        ActivityUpdater updater = activityUpdater;
        updater.enabled = false;
        ((ActivityData) sensorState.dataByType.get(SensorType.ACTIVITY)).enabled = false;
        // Undoes the registerReceiver call from start; Android throws IllegalArgumentException for
        // a receiver that is not registered.
        updater.context.unregisterReceiver(updater.receiver);
        LogManager.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY_RECOGNITION, ActivityUpdater.decodeString(293, '\u0fb2', 31).intern(),
                updater.sensors.dataByType.get(SensorType.ACTIVITY).timestamp);
        // removeActivityUpdates needs a connected client, so it is skipped when the connection
        // never completed, but disconnect runs in both cases.
        if (updater.client.isConnected()) {
            ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(updater.client, updater.createPendingIntent());
        }
        updater.client.disconnect();
        return true;
    }

    /**
     * This name labels this source in the log lines that ListenerRegistry writes.
     */
    @Override
    public final String getName() {
        return decodeString("").intern();
    }

}
