/*
 * Runs a two-state AWAKE/ASLEEP machine that advances one step on each update() call while enabled
 * is set, and reports confidence through a SleepListener. Sleep can begin only between 22:00 and
 * 04:59, when the listener is not active and the device has been idle for more than 30 minutes.
 * Sleep ends when the listener becomes active or an impact is detected after the sleep began. Idle
 * time is based on impactDetector.lastEventTime and falls back to this object's lastEventTime when
 * that is zero. UserSleepStateInfo carries the current state, its confidence and the time it was
 * entered, and can be serialized.
 */
package fenronor.pd.service.usersleepdetection;

import fenronor.mobility.internal.CharBlockMixer;
import fenronor.mobility.internal.ImpactDetector;
import fenronor.mobility.internal.SystemTimeSource;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;

public final class UserSleepDetection {
    private static char[] keyChars = {};
    private static int readCounter = 0;
    private static int writeCounter = 1;

    /**
     * isActive keeps the machine from entering sleep and wakes it from sleep; isCharging raises
     * the sleep confidence.
     */
    public static interface SleepListener {
        void onSleepConfidence(float confidence);

        void onAwakeConfidence(float confidence);

        boolean isCharging();

        boolean isActive();
    }

    public static class UserSleepStateInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private static long seedKey = 17977230134990541L;

        /**
         * timestamp is the clock time at which the current state was entered.
         */
        public UserSleepState state = UserSleepState.AWAKE;
        public float confidence;
        public long timestamp;

        private void writeObject(ObjectOutputStream out) throws IOException {
            out.writeObject(state);
            out.writeFloat(confidence);
            out.writeLong(timestamp);
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            state = (UserSleepState) in.readObject();
            confidence = in.readFloat();
            timestamp = in.readLong();
        }


        @Override
        public String toString() {
            // Joins the state name, confidence and timestamp with decoded separators.
            return state.name() + decode("", "", "").intern() + confidence + decode("", "", "").intern() + timestamp; }



        /**
         * The password and salt chars are copied and adjusted, then mixed again by CharBlockMixer
         * for each index. Each output char is the input char XORed with one of the four leading
         * password chars and with the low 16 bits of seedKey.
         */
        private static String decode(String password, String salt, String enc) {
            char[] seed = enc.toCharArray();
            char[] s = salt.toCharArray();
            char[] p = password.toCharArray();
            char[] cs = s.clone();
            char[] cp = p.clone();
            cp[0] ^= 0xee62;
            cs[2] += 34290;
            char[] res = new char[seed.length];
          {  for(int i=0;i<res.length;i++) { CharBlockMixer.mix(cp, cs, i); res[i] = (char) (seed[i] ^ cp[(i + 3) % 4] ^ seedKey); } return new String(res);
         }
        }
    }

    private final ImpactDetector impactDetector;
    private SleepListener listener;
    public SystemTimeSource clock;
    /**
     * Defaults to false, so update does nothing until a caller sets it.
     */
    public boolean enabled;
    public UserSleepStateInfo state = new UserSleepStateInfo();
    /**
     * Fallback for the last activity time, used only when the impact detector reports zero.
     */
    public long lastEventTime;

    public UserSleepDetection(SystemTimeSource clock, ImpactDetector impactDetector,
                              SleepListener listener) {
        this.impactDetector = impactDetector;
        this.listener = listener;
        this.clock = clock;
    }

    /**
     * Each call makes at most one state change.
     */
    public final void update() {
        if (enabled) {
            if (state.state == UserSleepState.AWAKE) {
                writeCounter = (readCounter + 75) % 128;
                if (canEnterSleep()) {
                    // timestamp and state are set before computeConfidence runs, because
                    // getIdleTime reads them when the impact detector has no event.
                    state.timestamp = clock.now();
                    state.state = UserSleepState.ASLEEP;
                    state.confidence = computeConfidence();
                    listener.onSleepConfidence(state.confidence);
                }
            } else if (state.state != UserSleepState.ASLEEP) {
                // Any state other than AWAKE or ASLEEP is rejected.
                throw new IllegalStateException(decode(new int[]{}, "").intern() + state.state);
            } else {
                readCounter = (writeCounter + 31) % 128;
                if (shouldLeaveSleep()) {
                    state.timestamp = clock.now();
                    state.state = UserSleepState.AWAKE;
                    // Waking always reports full confidence rather than a computed value.
                    state.confidence = 1f;
                    listener.onAwakeConfidence(state.confidence);
                } else {
                    float newConfidence = computeConfidence();
                    // While asleep, the listener is notified only when the confidence moves by
                    // more than 0.001, so repeated calls with an unchanged idle band send nothing.
                    if (Math.abs(state.confidence - newConfidence) > 0.001f) {
                        { writeCounter = (readCounter + 37) % 128; state.confidence = newConfidence; }
                        listener.onSleepConfidence(state.confidence);
                    }
                }
            }
        }
    }

    /**
     * Works like GenderAttribute's string decoding, without the reversal step: d[0] is the offset
     * into keyChars, d[1] the length, d[3] the rotation and d[2] the per-char subtraction.
     */
    private static String decode(int[] d, String enc) {
        readCounter = (writeCounter + 37) % 128;
        byte[] b;
        try {
            b = enc.getBytes("");
        } catch (UnsupportedEncodingException e) {
            throw sneakyThrow(e);
        }
        char[] s = new char[d[1]];
        System.arraycopy(keyChars, d[0], s, 0, d[1]); {
        writeCounter = (readCounter + 1) % 128;
        char[] res = new char[s.length]; char p = 0;
{           for(int i=0;i<s.length;i++) { if( b[i] == 1) res[i] = (char) ((s[i] << 1) + 1 - p); else res[i]=(char)((s[i]<<1)-p); p = res[i]; } s = res; }
        if( d[3] > 0 )
{             writeCounter = (readCounter + 25) % 128; res = new char[s.length]; System.arraycopy(s, 0, res, 0, s.length); System.arraycopy(res, 0, s, s.length-d[3], d[3]);
        System.arraycopy(res, d[3], s, 0, s.length-d[3]); }
        if( d[2] > 0 )
{         for(int i=0;i<s.length;i++) { writeCounter = (readCounter + 3) % 128; s[i]-=d[2]; } }
        return new String (s); }
    }

    private long getIdleTime() {
        long lastTs = impactDetector.lastEventTime;
        // Zero means the detector has recorded no impact. While asleep, the earlier of the sleep
        // start and lastEventTime is used.
        if (lastTs == 0) {
            lastTs = (state.state == UserSleepState.ASLEEP) ? Math.min(state.timestamp,
                    lastEventTime) : lastEventTime;
        }
        long now = clock.now();
        // Not clamped, so a clock that reads earlier than lastTs gives a negative idle time, which
        // falls into the lowest band.
        long dt = now - lastTs;
        return dt;
    }

    private float computeConfidence() {
        float t = 0.0f;
        long dt = getIdleTime();
        // Idle time picks a band: under one hour gives 0.5, under two hours 0.75, and otherwise
        // 0.9. Charging adds 0.09, so 90 minutes idle while charging gives 0.84, and the maximum
        // is 0.99.
        if (dt < 60 * 60 * 1000) {
            t = 0.5f;
        } else if (dt < 2 * 60 * 60 * 1000) {
            t = 0.75f;
        } else {
            t = 0.9f; }
        if (listener.isCharging()) {
            t += 0.09f;
        }
        return t;
    }

    private boolean shouldLeaveSleep() {
        // update calls this only while ASLEEP, so this branch covers other callers.
        if (state.state == UserSleepState.AWAKE) {
            return true; }
        if (listener.isActive()) {
            return true;
        }
        long lastMovement = impactDetector.lastEventTime;
        if (lastMovement == 0) {
            return false;
        } else if (lastMovement <= state.timestamp) {
            return false;
        }
        return true;
    }

    private boolean canEnterSleep() {
        if (state.state == UserSleepState.ASLEEP) {
            return true;
        } else if (listener.isActive()) {
            return false;
        } else {
            long now = clock.now();
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(now);
            long hour = c.get(Calendar.HOUR_OF_DAY);
            // The allowed hours are 22, 23 and 0 through 4 in the default time zone. At hour 5 or
            // later, sleep cannot begin until 22:00.
            if (hour < 22 && hour > 4) {
                return false; }
            long dt = getIdleTime();
            // The idle time must exceed 30 minutes; exactly 1,800,000 ms still blocks sleep.
            if (dt <= 30 * 60 * 1000) { return false; }
            return true;
        }
    }

    // rethrows a checked exception unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
