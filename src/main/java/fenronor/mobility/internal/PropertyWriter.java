/*
 * Collects named values from many typed setters into one in-memory java.util.Properties table and
 * flattens it into a single string. Each setter builds its key at call time by passing an offset,
 * a char and a length to decodeKey, which reads a slice of the static keyData table mixed with
 * keyOffset. The static initializer must therefore fill those two fields before any setter or
 * serialize runs. Numbers are stored as their String.valueOf text and strings are stored as given,
 * so every stored value is text. serialize walks the current keys and writes each pair between
 * separator and terminator characters that decodeKey also produces.
 */
package fenronor.mobility.internal;

import java.util.Enumeration;
import java.util.Properties;

public final class PropertyWriter {
    /**
     * Multiplier mixed into every decoded character; only its low 16 bits can reach the result,
     * because decodeKey casts each value to char.
     */
    private static long keyOffset;
    /**
     * Shared source for every key and for both serialize delimiters. The slices the callers use
     * run back to back, each starting where the previous one ends (0 plus 5 gives 5, 5 plus 11
     * gives 16). The last slice is 1412 plus 14, so index 1425 is the highest index any caller
     * reads.
     */
    private static char[] keyData;

    static {
        // Static initializers run in textual order, so the tables are set before flag is assigned.
        // flag has no initializer of its own, so the 1 written here is the value that stays.
        initTables();
        flag = 1;
    }
    /**
     * Per-instance store. Each setter replaces any earlier value under the same key, so calling a
     * setter twice keeps only the last value.
     */
    private Properties properties = new Properties();
    private static int flag;

    // Decodes a property key from the key table.
    private static String decodeKey(int offset, char key, int length) {


        // Each output char is keyData[offset + i] XORed with i * keyOffset and then with key. i is
        // widened to long, so the product may wrap, and the cast to char keeps only the low 16
        // bits. For i = 0 the product is 0, so the first char is keyData[offset] XOR key. offset +
        // length must not exceed keyData.length, or the array read throws
        // ArrayIndexOutOfBoundsException.
        char[] output = new char[length];

        int i = 0;
        while (i < length) {

            if ((flag + 55) % 2 != 0) { output[i] = (char) ((keyData[offset + i] ^ i * keyOffset) ^ key);
            i++; }
            else { output[i] = (char) ((keyData[offset + i] ^ i * keyOffset) ^ key);
            i++; }


        }
        return new String( output );
    }

    /**
     * The int is stored as decimal text, for example 42 becomes "42". The key is rebuilt and
     * interned on every call rather than cached.
     */
    public final void setCurrentReading(int value) {
        properties.setProperty(decodeKey(0, (char) 49742, 5).intern(), String.valueOf(value));
    }

    public final void setLastUpdateTime(long value) {
        properties.setProperty(decodeKey(5, (char) 0, 11).intern(), String.valueOf(value));
    }

    public final void setAverageMagnitude(long value) {
        properties.setProperty(decodeKey(16, (char) 0, 7).intern(), String.valueOf(value));
    }

    public final void setPeakMagnitude(long value) {
        properties.setProperty(decodeKey(23, (char) 8103, 7).intern(), String.valueOf(value));
    }

    /**
     * String values go in unchanged. Properties is a Hashtable, so passing null throws
     * NullPointerException rather than removing the key.
     */
    public final void setServiceStatus(String value) {
        properties.setProperty(decodeKey(30, (char) 0, 10).intern(), value);
    }

    /**
     * A long is stored as decimal text with its sign, so Long.MIN_VALUE appears as
     * "-9223372036854775808".
     */
    public final void setImpactCount(long value) {
        properties.setProperty(decodeKey(40, (char) 0, 10).intern(), String.valueOf(value));
    }

    public final void setSourceStats(String value) {
        properties.setProperty(decodeKey(50, (char) 0, 5).intern(), value);
    }

    public final void setEventCount(long value) {
        properties.setProperty(decodeKey(55, (char) 0, 13).intern(), String.valueOf(value));
    }

    public final void setSensorConfig(String value) {
        properties.setProperty(decodeKey(68, (char) 14459, 12).intern(), value);
    }

    public final void setTripStatus(String value) {
        properties.setProperty(decodeKey(80, (char) 51672, 12).intern(), value);
    }

    public final void setMotionSummary(String value) {
        properties.setProperty(decodeKey(92, (char) 62933, 16).intern(), value);
    }

    public final void setSpeedInfo(String value) {
        properties.setProperty(decodeKey(108, (char) 8554, 6).intern(), value);
    }

    public final void setUpdateSchedule(String value) {
        properties.setProperty(decodeKey(114, (char) 5092, 14).intern(), value);
    }

    public final void setActivityCounts(String value) {
        properties.setProperty(decodeKey(128, (char) 0, 10).intern(), value);
    }

    public final void setFixQuality(String value) {
        properties.setProperty(decodeKey(138, (char) 0, 7).intern(), value);
    }

    public final void setStepInfo(String value) {
        properties.setProperty(decodeKey(145, (char) 29012, 10).intern(), value);
    }

    public final void setSourceInfo(String value) {
        properties.setProperty(decodeKey(155, (char) 2163, 7).intern(), value);
    }

    public final void setRequestStats(String value) {
        properties.setProperty(decodeKey(162, (char) 19735, 11).intern(), value);
    }

    /**
     * The three coordinates go under three separate keys whose slices are adjacent (173 to 184,
     * 185 to 197, 198 to 211). Each value is written as Double.toString text, such as "1.5".
     */
    public final void setLastPosition(double x, double y, double z) {
        this.properties.setProperty(decodeKey(173, (char) 56916, 12).intern(), String.valueOf(x));
        this.properties.setProperty(decodeKey(185, (char) 31165, 13).intern(), String.valueOf(y));
        this.properties.setProperty(decodeKey(198, (char) 48066, 14).intern(), String.valueOf(z));
    }

    public final void setCurrentActivity(int value) {
        properties.setProperty(decodeKey(212, (char) 0, 14).intern(), String.valueOf(value));
    }

    public final void setSettledState(String value) {
        properties.setProperty(decodeKey(226, (char) 0, 11).intern(), value);
    }

    public final void setStateInfo(String value) {
        properties.setProperty(decodeKey(237, (char) 35306, 7).intern(), value);
    }

    public final void setServiceInfo(String value) {
        properties.setProperty(decodeKey(244, (char) 0, 9).intern(), value);
    }

    /**
     * Stored via String.valueOf(double), so special values appear as the text "NaN", "Infinity" or
     * "-Infinity".
     */
    public final void setLastAcceleration(double value) {
        this.properties.setProperty(decodeKey(253, (char) 11768, 14).intern(), String.valueOf(value));
    }

    public final void setLastRotation(double value) {
        this.properties.setProperty(decodeKey(267, (char) 7528, 15).intern(), String.valueOf(value));
    }

    /**
     * Only the most recent value survives, because setProperty replaces the value stored by any
     * earlier call under this key.
     */
    public final void addActivitySample(int value) {
        properties.setProperty(decodeKey(282, (char) 62887, 15).intern(), String.valueOf(value));
    }

    public final void setTripState(int value) {
        properties.setProperty(decodeKey(297, (char) 15045, 9).intern(), String.valueOf(value));
    }

    /**
     * Stored as decimal text. The setter applies no range check, so negative values are kept with
     * their minus sign.
     */
    public final void setSecondsSinceEvent(long value) {
        properties.setProperty(decodeKey(306, (char) 0, 8).intern(), String.valueOf(value));
    }

    public final void setAccelerometerEvents(String value) {
        properties.setProperty(decodeKey(314, (char) 0, 14).intern(), value);
    }

    public final void setGyroscopeEvents(String value) {
        properties.setProperty(decodeKey(328, (char) 32991, 21).intern(), value);
    }

    public final void setMagnetometerEvents(String value) {
        properties.setProperty(decodeKey(349, (char) 0, 12).intern(), value);
    }

    public final void setBarometerEvents(String value) {
        properties.setProperty(decodeKey(361, (char) 0, 16).intern(), value);
    }

    public final void setLightEvents(String value) {
        properties.setProperty(decodeKey(377, (char) 0, 17).intern(), value);
    }

    public final void setListenerStats(String value) {
        properties.setProperty(decodeKey(394, (char) 28530, 16).intern(), value);
    }

    public final void setStillCount(String value) {
        properties.setProperty(decodeKey(410, (char) 18675, 16).intern(), value);
    }

    public final void setVehicleCount(String value) {
        properties.setProperty(decodeKey(426, (char) 0, 22).intern(), value);
    }

    public final void setBicycleCount(String value) {
        properties.setProperty(decodeKey(448, (char) 0, 17).intern(), value);
    }

    public final void setFootCount(String value) {
        properties.setProperty(decodeKey(465, (char) 0, 15).intern(), value);
    }

    public final void setTiltCount(String value) {
        properties.setProperty(decodeKey(480, (char) 19027, 21).intern(), value);
    }

    public final void setOtherActivityCount(String value) {
        properties.setProperty(decodeKey(501, (char) 63368, 19).intern(), value);
    }

    public final void setShortTripCount(String value) {
        properties.setProperty(decodeKey(520, (char) 40135, 16).intern(), value);
    }

    public final void setLongTripCount(String value) {
        properties.setProperty(decodeKey(536, (char) 0, 17).intern(), value);
    }

    public final void setWalkingCount(String value) {
        properties.setProperty(decodeKey(553, (char) 44974, 18).intern(), value);
    }

    public final void setRunningCount(String value) {
        properties.setProperty(decodeKey(571, (char) 0, 20).intern(), value);
    }

    public final void setTripStartCount(String value) {
        properties.setProperty(decodeKey(591, (char) 0, 23).intern(), value);
    }

    public final void setTripEndCount(String value) {
        properties.setProperty(decodeKey(614, (char) 50109, 23).intern(), value);
    }

    public final void setTripCancelCount(String value) {
        properties.setProperty(decodeKey(637, (char) 8956, 11).intern(), value);
    }

    public final void setParkingCount(String value) {
        properties.setProperty(decodeKey(648, (char) 0, 14).intern(), value);
    }

    public final void setVisitCount(String value) {
        properties.setProperty(decodeKey(662, (char) 32164, 11).intern(), value);
    }

    public final void setDepartureCount(String value) {
        properties.setProperty(decodeKey(673, (char) 0, 22).intern(), value);
    }

    public final void setArrivalCount(String value) {
        properties.setProperty(decodeKey(695, (char) 0, 11).intern(), value);
    }

    public final void setDwellCount(String value) {
        properties.setProperty(decodeKey(706, (char) 39741, 11).intern(), value);
    }

    public final void setAlarmCount(String value) {
        properties.setProperty(decodeKey(717, (char) 18412, 8).intern(), value);
    }

    public final void setTransferStats(String value) {
        properties.setProperty(decodeKey(725, (char) 41624, 15).intern(), value);
    }

    public final void setIdleState(String value) {
        properties.setProperty(decodeKey(740, (char) 50652, 24).intern(), value);
    }

    public final void setIdleSince(String value) {
        properties.setProperty(decodeKey(764, (char) 6044, 20).intern(), value);
    }

    public final void setChargingState(String value) {
        properties.setProperty(decodeKey(784, (char) 0, 20).intern(), value);
    }

    public final void setTimeSinceRestart(String value) {
        properties.setProperty(decodeKey(804, (char) 32309, 12).intern(), value);
    }

    public final void setWifiState(String value) {
        properties.setProperty(decodeKey(816, (char) 50970, 13).intern(), value);
    }

    public final void setRestartReason(String value) {
        properties.setProperty(decodeKey(829, (char) 0, 15).intern(), value);
    }

    public final void setWakeCount(String value) {
        properties.setProperty(decodeKey(844, (char) 0, 23).intern(), value);
    }

    /**
     * Unlike the numeric setters, string setters such as this one apply no formatting, so the
     * caller decides the exact text that serialize will emit.
     */
    public final void setAccelerometerTotal(String value) {
        properties.setProperty(decodeKey(867, (char) 0, 12).intern(), value);
    }

    public final void setWakeupCount(String value) {
        properties.setProperty(decodeKey(879, (char) 44842, 21).intern(), value);
    }

    public final void setWakeupSkipped(String value) {
        properties.setProperty(decodeKey(900, (char) 0, 10).intern(), value);
    }

    public final void setWakeupMissed(String value) {
        properties.setProperty(decodeKey(910, (char) 34297, 22).intern(), value);
    }

    public final void setElapsedSeconds(String value) {
        // Elapsed time arrives already as text, so units and format are whatever the caller
        // passes, not converted here.
        properties.setProperty(decodeKey(932, (char) 56401, 13).intern(), value);
    }

    public final void setBatchCount(String value) {
        properties.setProperty(decodeKey(945, (char) 0, 17).intern(), value);
    }

    public final void setBatchDuration(String value) {
        properties.setProperty(decodeKey(962, (char) 0, 14).intern(), value);
    }

    public final void setBatchEvents(String value) {
        properties.setProperty(decodeKey(976, (char) 0, 19).intern(), value);
    }

    public final void setBatchLatency(String value) {
        properties.setProperty(decodeKey(995, (char) 0, 21).intern(), value);
    }

    public final void setGeofenceStats(String value) {
        // Like every other setter, this rebuilds its key from its slice (1016 to 1035) on each
        // call; two setters sharing a slice would write to the same key.
        properties.setProperty(decodeKey(1016, (char) 45922, 20).intern(), value);
    }

    public final void setMotionStarts(String value) {
        properties.setProperty(decodeKey(1036, (char) 31425, 17).intern(), value);
    }

    public final void setMotionStops(String value) {
        properties.setProperty(decodeKey(1053, (char) 0, 19).intern(), value);
    }

    public final void setSignificantMotions(String value) {
        properties.setProperty(decodeKey(1072, (char) 2789, 16).intern(), value);
    }

    public final void setStationaryEvents(String value) {
        properties.setProperty(decodeKey(1088, (char) 17996, 15).intern(), value);
    }

    public final void setShakeEvents(String value) {
        properties.setProperty(decodeKey(1103, (char) 0, 20).intern(), value);
    }

    public final void setTiltEvents(String value) {
        properties.setProperty(decodeKey(1123, (char) 0, 23).intern(), value);
    }

    public final void setProximityEvents(String value) {
        properties.setProperty(decodeKey(1146, (char) 32486, 16).intern(), value);
    }

    public final void setScreenOnEvents(String value) {
        properties.setProperty(decodeKey(1162, (char) 0, 21).intern(), value);
    }

    public final void setScreenOffEvents(String value) {
        properties.setProperty(decodeKey(1183, (char) 0, 17).intern(), value);
    }

    /**
     * Flattens the current contents into one string. An empty table gives an empty string, and the
     * result is a snapshot that later setter calls do not change.
     */
    public final String serialize() {
        StringBuffer output = new StringBuffer();

        // propertyNames follows Hashtable iteration order, not the order in which setters were
        // called, so callers cannot rely on the order of pairs in the output.
        for (Enumeration<?> keys = properties.propertyNames(); keys.hasMoreElements(); ) {

            if ((flag + 49) % 2 != 0) {}
            String name = (String) keys.nextElement();

            // Each pair is written as the key, the one-char separator from offset 1200, the value,
            // then the one-char terminator from offset 1201. Values are appended exactly as
            // stored, with no escaping of either delimiter character.
            output.append(name )
                    .append(decodeKey(1200, (char) 60020, 1).intern())
                    .append(properties.getProperty(name ))
                    .append(decodeKey(1201, (char) 33788, 1).intern());
        }

        return output.toString();
    }

    /**
     * Key slices resume after the two delimiter chars at 1200 and 1201, so keys and delimiters
     * share one unbroken run of the table.
     */
    public final void setActiveSensorCount(String value) {
        properties.setProperty(decodeKey(1202, (char) 7383, 21).intern(), value);
    }

    public final void setFifoMode(String value) {
        properties.setProperty(decodeKey(1223, (char) 17944, 14).intern(), value);
    }

    public final void setNotes(String value) {
        properties.setProperty(decodeKey(1237, (char) 0, 22).intern(), value);
    }

    public final void setConnectionStats(String value) {
        properties.setProperty(decodeKey(1259, (char) 52392, 20).intern(), value);
    }

    public final void setTripDebug(String value) {
        properties.setProperty(decodeKey(1279, (char) 34819, 28).intern(), value);
    }

    public final void setTripSummary(String value) {
        // At 30 chars this is the longest key slice, covering 1307 to 1336.
        properties.setProperty(decodeKey(1307, (char) 0, 30).intern(), value);
    }

    public final void setLocationTrackerInfo(String value) {
        properties.setProperty(decodeKey(1337, (char) 0, 24).intern(), value);
    }

    public final void setBarometerInfo(String value) {
        properties.setProperty(decodeKey(1361, (char) 0, 25).intern(), value);
    }

    public final void setEnvironmentInfo(String value) {
        properties.setProperty(decodeKey(1386, (char) 0, 26).intern(), value);
    }

    /**
     * Last slice in the table, covering 1412 to 1425, which sets the minimum length keyData must
     * have for every setter to succeed.
     */
    public final void setBatchSummary(String value) {
        properties.setProperty(decodeKey(1412, (char) 0, 14).intern(), value);
    }

    /**
     * Called only from the static block. It assigns both fields that decodeKey reads, and it must
     * complete before the first key is decoded.
     */
    private static void initTables() {
        keyData = new char[] { };
        // keyOffset is assigned here, alongside keyData, during class initialization rather than
        // at its declaration.
        keyOffset = 2262218900988355940L;
    }

}
