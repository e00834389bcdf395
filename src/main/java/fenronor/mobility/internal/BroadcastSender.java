/*
 * Builds one Android broadcast and sends it only to receivers in the calling service's own
 * package. The broadcast carries eight string extras: times, latitudes, longitudes, accuracies,
 * bearings, altitudes, speeds and providers. Each extra holds one value per record, joined by a
 * separator. When newestFirst is true the values are fixed strings. Otherwise they are read from
 * the JSON records that the LogSinkHub's primary RecordTable loads from the dispatcher's readable
 * database. Every literal used here, including the JSON keys, the separator, the intent action and
 * the extra names, is rebuilt at run time by decryptString from the shared keyChars table.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class BroadcastSender {
    /**
     * Shared character table that decryptString reads in slices. Every keyIndex plus length used
     * by a call must stay within its bounds.
     */
    private static char[] keyChars = {};
    /**
     * Mixed into each decoded character, multiplied by that character's position.
     */
    private static long keySeed = -9101739223799661215L;

    /**
     * The count argument is passed straight to loadRecords and is used only on the stored-record
     * path. That path also returns without sending anything when logSinks is null.
     */
    public static void broadcastStoredFixes(MobilityService context, int count, boolean newestFirst, @NonNull LogSinkHub logSinks) {
        String times = "";
        String lats = "";
        String lons = "";
        String accs = "";
        String bearings = "";
        String providers = "";
        String walkSpeedKmh = "";
        String walkAltitudeMeters = "";
        // newestFirst true maps to 62 and takes the fixed-value branch. False maps to 50, which
        // falls to default and reads stored records.
        switch (!newestFirst ? 50 : 62) {
            case 62:
                // Constant values instead of the stored records
                times = "" + decryptString(0, '\u338d', 13).intern();
                lats = "" + decryptString(13, '\u7b4a', 9).intern();
                lons = "" + decryptString(22, '\u1d41', 10).intern();
                accs = "" + decryptString(32, '\u31b9', 1).intern();
                // Bearings reuse the same slices as times here (0/13, then 43/14, then 93/14), so
                // in this branch both extras carry equal strings.
                bearings = "" + decryptString(0, '\u338d', 13).intern();
                walkAltitudeMeters = "" + decryptString(33, '\0', 3).intern();
                walkSpeedKmh = "" + decryptString(36, '\u4b1b', 4).intern();
                providers = "" + decryptString(40, '\0', 3).intern();
                times = times + decryptString(43, '\u04c5', 14).intern();
                lats = lats + decryptString(57, '\0', 10).intern();
                lons = lons + decryptString(67, '\uf9b1', 11).intern();
                accs = accs + decryptString(78, '\0', 2).intern();
                bearings = bearings + decryptString(43, '\u04c5', 14).intern();
                walkAltitudeMeters = walkAltitudeMeters + decryptString(80, '\u0348', 4).intern();
                walkSpeedKmh = walkSpeedKmh + decryptString(84, '\0', 5).intern();
                providers = providers + decryptString(89, '\ufbf3', 4).intern();
                times = times + decryptString(93, '\0', 14).intern();
                lats = lats + decryptString(107, '\u663a', 10).intern();
                lons = lons + decryptString(117, '\0', 11).intern();
                accs = accs + decryptString(78, '\0', 2).intern();
                bearings = bearings + decryptString(93, '\0', 14).intern();
                walkAltitudeMeters = walkAltitudeMeters + decryptString(128, '\u5b12', 4).intern();
                walkSpeedKmh = walkSpeedKmh + decryptString(132, '\0', 5).intern();
                providers = providers + decryptString(89, '\ufbf3', 4).intern();
                break;
            default:
                // Unlike the fixed-value branch, a null hub ends the call with no broadcast at
                // all.
                if (logSinks == null) {
                    return;
                }

                RecordTable table = logSinks.primarySink;
                SQLiteDatabase db = logSinks.dispatcher.getReadableDatabase();
                List<String> records = db == null ? null : table.loadRecords(count, db);
                try {
                    // An empty list takes case 29. All eight strings stay empty, and the intent is
                    // still sent with empty extras.
                    switch (records.isEmpty() ? 29 : 45) {
                        case 45:
                            // The first record sets each string with no separator. Each later
                            // record appends the separator and then its value, so n records give n
                            // values and n-1 separators per extra.
                            JSONObject json = new JSONObject(records.get(0));
                            // The double is multiplied by 1000 and then truncated toward zero by
                            // the long cast. For example, 1.5 becomes 1500.
                            times = "" + (long) (json.getDouble(decryptString(137, '\0', 10).intern()) * 1000);
                            // The value is stored as an integer scaled by one million. Casting it
                            // to double before dividing keeps the fraction: 48137154 gives
                            // 48.137154, where integer division would give 48.
                            lats = "" + (double) json.getInt(decryptString(147, '\u24de', 3).intern()) / 1000000;
                            lons = "" + (double) json.getInt(decryptString(150, '\u564c', 4).intern()) / 1000000;
                            accs = "" + (float) json.getDouble(decryptString(154, '\ua7b7', 8).intern());
                            bearings = "" + (long) (json.getDouble(decryptString(162, '\0', 12).intern()) * 1000);
                            // json.get appends the raw value's string form, whatever its JSON
                            // type.
                            walkAltitudeMeters = "" + json.get(decryptString(174, '\u7fa2', 5).intern());
                            walkSpeedKmh = "" + json.get(decryptString(179, '\ud1ad', 7).intern());
                            providers = "" + json.get(decryptString(186, '\udf09', 8).intern());
                            int index = 1;
                            while (index < records.size()) {
                                JSONObject json1 = new JSONObject(records.get(index));
                                times = times + decryptString(194, '\0', 1).intern() + (long) (json1.getDouble(decryptString(137, '\0', 10).intern()) * 1000);
                                lats = lats + decryptString(194, '\0', 1).intern() + (double) json1.getInt(decryptString(147, '\u24de', 3).intern()) / 1000000;
                                lons = lons + decryptString(194, '\0', 1).intern() + (double) json1.getInt(decryptString(150, '\u564c', 4).intern()) / 1000000;
                                accs = accs + decryptString(194, '\0', 1).intern() + (float) json1.getDouble(decryptString(154, '\ua7b7', 8).intern());
                                bearings = bearings + decryptString(194, '\0', 1).intern() + (long) (json1.getDouble(decryptString(162, '\0', 12).intern()) * 1000);
                                walkAltitudeMeters = walkAltitudeMeters + decryptString(194, '\0', 1).intern() + json1.get(decryptString(174, '\u7fa2', 5).intern());
                                walkSpeedKmh = walkSpeedKmh + decryptString(194, '\0', 1).intern() + json1.get(decryptString(179, '\ud1ad', 7).intern());
                                providers = providers + decryptString(194, '\0', 1).intern() + json1.get(decryptString(186, '\udf09', 8).intern());
                                index++;
                            }
                            break;
                        case 29:
                            break;
                    }
                } catch (JSONException e) {
                    // A malformed record leaves the outer switch with whatever was already built.
                    // If record 3 fails partway, some extras hold three values and others two. The
                    // broadcast is still sent.
                    break;
                }
        }
        final Intent i = new Intent(decryptString(195, '\uadb3', 56).intern());
        i.putExtra(decryptString(251, '\ueca3', 10).intern(), times);
        i.putExtra(decryptString(261, '\u3bd8', 8).intern(), lats);
        i.putExtra(decryptString(269, '\0', 9).intern(), lons);
        i.putExtra(decryptString(278, '\0', 8).intern(), accs);
        i.putExtra(decryptString(286, '\0', 12).intern(), bearings);
        i.putExtra(decryptString(298, '\u39af', 5).intern(), walkAltitudeMeters);
        i.putExtra(decryptString(303, '\0', 7).intern(), walkSpeedKmh);
        i.putExtra(decryptString(310, '\u6311', 8).intern(), providers);
        // Restricting the intent to this package keeps other apps' receivers from getting it.
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * Each output character is keyChars[keyIndex + i] XOR (i * keySeed) XOR beta, cut to 16 bits.
     * With beta 0, only the position term changes the table value. The same arguments always give
     * the same string, which is why repeated calls such as (194, '\0', 1) give one shared
     * separator.
     */
    private static String decryptString(int keyIndex, char beta, int length) {
        final char[] data = new char[length];

        int index = 0;
        while (index < length) {
            final char k = BroadcastSender.keyChars[keyIndex + index];

            data[index] = (char) (k ^ index * keySeed ^ beta);
            index++;
        }

        return new String(data);
    }
}
