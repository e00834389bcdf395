/*
 * Raises a one-time detection after enough consecutive confidence reports reach threshold, each
 * arriving within windowMillis of the previous call. On detection it logs an entry with the
 * activity sensor's timestamp and stops alarmListener. The public tuning fields take effect on the
 * next call.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.sensors.SensorType;

import android.support.annotation.NonNull;

public final class ThresholdAlarm implements ActivityListener {

    /**
     * Key that decrypt uses for the permutation and the XOR mask.
     */
    private static long decodeKey;
    private static int decodeState = 0;
    private static int decodeCounter;
    public int threshold = 75;
    public int requiredHits = 3;
    public long windowMillis = 10000L;
    public SensorDataRegistry sensorRegistry;
    public ActivityController alarmListener;
    /**
     * Time of the previous call, whether it was a hit or not; it starts at 0.
     */
    public long lastTime;
    /**
     * Once true, every later call is ignored; nothing in this class resets it.
     */
    public boolean triggered = false;
    public int hitStreak;

    static {
        decodeKey = 5620384564292140656L;
        decodeCounter = 1;
    }


    public ThresholdAlarm(SensorDataRegistry sensorRegistry, @NonNull ActivityController alarmListener) {
        this.sensorRegistry = sensorRegistry;
        this.alarmListener = alarmListener;
        this.lastTime = 0L;
        this.hitStreak = 0;
        this.triggered = false;
    }

    /**
     * Permutes the characters with decodeKey, XORs each one from position 4 on with one of the
     * first four and with (i-4)*decodeKey, then drops the first four.
     */
    public static String decrypt(String s) {

        char[] c;
        if (((decodeCounter = (decodeState + 7) % 128) % 2) == 0) {
            c = s.toCharArray();
        } else {
            c = s.toCharArray();
        }

        c = BitPermutation.permute(decodeKey, c);
        for (int i = 4; i < c.length; i++) {
            c[i] = (char) (c[i] ^ c[i % 4] ^ (i - 4) * decodeKey);
        }
        return new String(c, 4, c.length - 4);

    }

    @Override
    public final void onActivityConfidence(long currentTime, int[] toArray) {
        if (!this.triggered) {
            boolean found = false;
            // Any single entry at or above threshold counts as a hit; an empty array never does.
            for (int level : toArray) {
                if (level >= this.threshold) {
                    found = true;
                    break;
                }
            }
            // Example: hits at 100000, 105000, 110000 and 115000 give streaks of 0, 1, 2 and 3, so
            // the default of 3 triggers on the fourth call.
            if (found && currentTime - this.lastTime <= windowMillis) {
                this.hitStreak++;
            } else {
                this.hitStreak = 0;
            }
            if (this.hitStreak == this.requiredHits) {
                LogManager.getInstance().log(ServiceLoggingSettings.LogType.DETECTION, decrypt("").intern(), sensorRegistry.dataByType.get(SensorType.ACTIVITY).timestamp);
                triggered = true;
                alarmListener.stop();
            }
            // Updated on misses too, so the window is measured from the previous call rather than
            // the previous hit.
            this.lastTime = currentTime;
        }
    }
}
