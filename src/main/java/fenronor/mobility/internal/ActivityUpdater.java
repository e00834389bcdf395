/*
 * Connects to Google Play services activity recognition and passes confidence arrays to an
 * ActivityListener. When the client connects, onConnected calls requestUpdates with the
 * intervalMillis field. requestUpdates asks the ActivityRecognitionApi to deliver results as a
 * broadcast through the PendingIntent built by createPendingIntent. The receiver field turns each
 * broadcast into a nine-slot confidence array for the listener, so it has to be registered for
 * that broadcast action before any results arrive. The client, the sensors registry and the
 * listener are shared by every callback. Each log call reads the GPS reading's time from sensors.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.sensors.SensorType;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;

public final class ActivityUpdater implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback {

    private static char[] keys = {};
    private static long key = 5210623878413491502L;
    private static int counter = 0;
    private static int counter2 = 1;

    private final ActivityListener listener;
    /**
     * The client is never created in this class. It must be assigned before any connection
     * callback or requestUpdates runs, because they dereference it.
     */
    public GoogleApiClient client;
    public boolean enabled = false;
    public Context context;

    /**
     * 1000 * 60 * 10 = 600000 ms, which is ten minutes. onConnected reads this field, so change it
     * before connecting.
     */
    public long intervalMillis = 1000 * 60 * 10L;
    /**
     * This registry must hold a SensorReading under SensorType.GPS, because the log calls cast
     * that entry and read its time field.
     */
    public SensorDataRegistry sensors;

    public ActivityUpdater(Context context, ActivityListener listener, SensorDataRegistry sensors) {
        this.context = context;
        this.listener = listener;
        this.sensors = sensors;
        LogManager.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY_RECOGNITION, ActivityUpdater.decodeString(58, '\0', 34).intern());
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override

        public void onReceive(Context context, Intent intent) {

            ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);

            // The array has one slot for each activity type code from 0 through 8, the same range
            // that lookupName names.
            final int[] confidences = new int[9];
            for (int i = 0; i < 9; i++) {
                confidences[i] = result.getActivityConfidence(i);
            }

            // The timestamp is the wall-clock time of delivery, not the time carried inside the
            // recognition result.
            final long timestamp = System.currentTimeMillis();

            listener.onActivityConfidence(timestamp, confidences);
        }
    };

    public static String lookupName(int activityType) {
        switch (activityType) {
            case 0:
                return ActivityUpdater.decodeString(0, '\u8bba', 7).intern();
            case 1:
                return ActivityUpdater.decodeString(7, '\0', 6).intern();
            case 2:
                return ActivityUpdater.decodeString(13, '\0', 7).intern();
            case 3:
                return ActivityUpdater.decodeString(20, '\ue7e5', 5).intern();
            case 4:
                return ActivityUpdater.decodeString(25, '\u6d05', 7).intern();
            case 5:
                return ActivityUpdater.decodeString(32, '\0', 7).intern();
            case 6:
                return ActivityUpdater.decodeString(53, '\uabcc', 5).intern();
            case 7:
                return ActivityUpdater.decodeString(39, '\0', 7).intern();
            case 8:
                return ActivityUpdater.decodeString(46, '\ucf3e', 7).intern();
        }
        return ActivityUpdater.decodeString(25, '\u6d05', 7).intern();
    }

    // Decodes a string from the key table, starting at the given index
    public static String decodeString(int start, char mask, int length) {
        // Output char i is keys[start + i] XORed with i * key and with mask, then narrowed to 16
        // bits by the char cast. A call therefore reads keys[start] through keys[start + length -
        // 1], so start + length must not exceed keys.length.
        char[] values = new char[length];
        for (int i = 0; i < length; i++) {
            counter = (counter2 + 81) % 128;
            values[i] = (char) (int) (keys[start + i] ^ i * key ^ mask);
        }
        return new String(values);
    }

    @SuppressLint("MissingPermission")
    public void requestUpdates(long intervalMillis) {

        // Updates are requested only while the client is connected. Otherwise the method just
        // logs, and the later onConnected callback requests them.
        if (client.isConnected()) {
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY_RECOGNITION, ActivityUpdater.decodeString(240, '\0', 53).intern(), intervalMillis, ((SensorReading) sensors.dataByType.get(SensorType.GPS)).time);
            // The status of this request is passed to onResult.
            ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(client, intervalMillis, createPendingIntent()).setResultCallback(this);

        } else {
            counter2 = (counter + 111) % 128;
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY_RECOGNITION, ActivityUpdater.decodeString(173, '\u1f0a', 67).intern(), ((SensorReading) sensors.dataByType.get(SensorType.GPS)).time);
        }
    }

    public PendingIntent createPendingIntent(){
        Intent intent  = new Intent(ActivityUpdater.decodeString(135, '\ud58b', 38).intern());
        // Request code 1231 and the fixed action give every call the same PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes that intent instead of creating another one, so repeated
        // requests reuse one delivery target.
        return PendingIntent.getBroadcast(context, 1231, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        LogManager.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY_RECOGNITION, ActivityUpdater.decodeString(324, '\u35ec', 20).intern(), ((SensorReading) sensors.dataByType.get(SensorType.GPS)).time);
        // This passes the field value. The parameter of requestUpdates shadows the field, so
        // direct callers can use a different rate.
        requestUpdates(intervalMillis);

    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects at once. The next onConnected call then requests updates again.
        client.connect();
        LogManager.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY_RECOGNITION, ActivityUpdater.decodeString(344, '\0', 20).intern(), ((SensorReading) sensors.dataByType.get(SensorType.GPS)).time);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onResult(@NonNull Result result) {

    }
}
