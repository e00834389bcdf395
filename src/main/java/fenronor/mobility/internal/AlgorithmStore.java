/*
 * Keeps the list of Algorithm values picked by a JSON configuration, next to a
 * LocationHistoryDatabase opened with the given MobilityService. loadAlgorithms rebuilds the list
 * from a JSON array of integer ids, each mapped through Algorithm.fromId. resetDatabase runs the
 * database's drop statement and then its onCreate, on the same connection.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.wifistationary.algorithms.Algorithm;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AlgorithmStore {

    /**
     * Holds only what the latest loadAlgorithms call added.
     */
    public ArrayList algorithms;

    public LocationHistoryDatabase database;

    private static long xorKey = -3101610523899003621L;

    public AlgorithmStore(final MobilityService service) {
        database = new LocationHistoryDatabase(service);
        algorithms = new ArrayList();
    }

    public final void loadAlgorithms(String json) {
        // The list is cleared before parsing, so if getInt fails partway it keeps only the entries
        // read before the error, and a bad top-level object leaves it empty.
        algorithms.clear();
        try {
            final JSONObject object = new JSONObject(json);
            final JSONArray list = object.getJSONArray(decode("").intern());
            for (int i = 0; i < list.length(); i++) {
                final int algorithmId = list.getInt(i);
                algorithms.add(Algorithm.fromId(algorithmId));
            }
        } catch (JSONException e) {}
    }

    public static int offset = 0;

    public static int nextOffset = 1;

    // The first char of the input is the key for the rest.
    public static String decode(String text) {
        nextOffset = (offset + 57) % 128;
        final char[] chars = text.toCharArray();
        final char key = chars[0];
        final char[] result = new char[chars.length - 1];
        for (int i = 1; i < chars.length; i++) {
            offset = (nextOffset + 29) % 128;
            // Output char i-1 is input char i XORed with i times the first char, then with the low
            // 16 bits of xorKey through the cast. So for key char k, input position 3 is XORed
            // with 3k.
            result[i - 1] = (char)((chars[i] ^ (i * key)) ^ xorKey);
        }
        return new String(result);
    }

    public final void resetDatabase() {
        final LocationHistoryDatabase db = database;
        final SQLiteDatabase database = db.getWritableDatabase();
        // LocationHistoryDatabase.getWritableDatabase returns null after deleting the file when
        // opening fails, so this check skips the reset in that case.
        if (database != null) {
            database.execSQL(db.dropStatement);
            db.onCreate(database);
        }
    }
}
