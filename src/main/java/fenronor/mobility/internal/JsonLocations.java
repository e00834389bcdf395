/*
 * Builds a JSON object of algorithm name, latitude and longitude. Its keys come from a local
 * decode, which runs two pairs of ints through BlockCipher using a copy of keyWords. average
 * supplies the midpoint used for even-sized medians.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.wifistationary.algorithms.Algorithm;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonLocations {

    private static int[] keyWords = {};

    /**
     * JSONObject.put rejects NaN and infinite doubles. The JSONException is swallowed, so such
     * input returns an object missing later keys.
     */
    public static JSONObject toJson(final double latitude, final double longitude, final Algorithm algorithm) {
        final JSONObject obj = new JSONObject();
        try {
            obj.put(decode(new int[]{}, 8).intern(), algorithm.name());
            obj.put(decode(new int[]{}, 7).intern(), latitude);
            obj.put(decode(new int[]{}, 8).intern(), longitude);
        } catch (final JSONException e) {}
        return obj;
    }

    public static double average(final double a, final double b) {
        // Plain midpoint: 10.0 and 11.0 give 10.5.
        return (a + b) / 2;
    }

    /**
     * The block needs at least four ints, which give eight chars. size cuts the result, so 7 keeps
     * the first seven.
     */
    private static String decode(int[] block, int size) {
        final char[] buf = new char[4];
        final char[] resultBuf = new char[8];
        // Copying means the static keyWords array is never touched while encryptBlock reverses its
        // key.
        final int[] key = keyWords.clone();
        for (int dataIndex = 0; dataIndex < 4; dataIndex+=2) {
            buf[0] = (char)(block[dataIndex] >>> 16);
            buf[1] = (char)(block[dataIndex]);
            buf[2] = (char)(block[dataIndex+1] >>> 16);
            buf[3] = (char)(block[dataIndex+1]);
            BlockCipher.encryptBlock(buf, key);
            // dataIndex 0 fills chars 0 to 3, and dataIndex 2 fills chars 4 to 7.
            resultBuf[dataIndex << 1] = buf[0];
            resultBuf[(dataIndex << 1) + 1] = buf[1];
            resultBuf[(dataIndex << 1) + 2] = buf[2];
            resultBuf[(dataIndex << 1) + 3] = buf[3];
        }
        return new String(resultBuf, 0, size);
    }
}
