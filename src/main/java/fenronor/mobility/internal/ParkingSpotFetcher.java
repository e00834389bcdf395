/*
 * Runs a parking-spot lookup off the main thread and broadcasts the parsed results. doInBackground
 * builds a request path from a trip id, coordinates and an optional time value, then fetches it
 * through HttpHelper.fetchContent. It passes the response text and the caller's Intent on to
 * onPostExecute. That method runs on the UI thread, turns each well-formed record into an
 * RTParkingSpot, attaches the list to the Intent and broadcasts it through the MobilityService
 * given to the constructor. Callers must pass execute five arguments in this order: Double
 * latitude, Double longitude, String trip id, Long time value, Intent.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.util.RTParkingSpot;

import android.content.Intent;
import android.os.AsyncTask;

import java.util.ArrayList;

/*
 *      Asynchronous parsing of Parking Spots.
 */
public final class ParkingSpotFetcher extends AsyncTask<Object,Integer, Object[]> {
    private static char xorKey = '\u4bc2';
	private MobilityService service;
    private static int branchState = 0;
    private static int branchSeed = 1;
@Override
    protected final Object[] doInBackground(Object[] params) {
        // The casts depend on that argument order, so a wrong type, a null or fewer than five
        // arguments throws on the worker thread.
        double latitude =  ((Double)params[0]).doubleValue(),
                longitude =  ((Double)params[1]).doubleValue();
        String trip_id = (String)params[2];
        long time_ago =  ((Long)params[3]).longValue();
        Intent spotsIntent = (Intent) params[4];
        String url = decodeText(-262194659, "", "", "", (char)0x5c6f).intern() + trip_id;
url += decodeText(0, "", "", "", (char)0xad5d).intern() + latitude;
url += decodeText(1330223327, "", "", "", (char)0).intern() + longitude;
// A time value of zero means none, and the time parameter is then left out of the path entirely.
if (time_ago != 0) {
             int next = branchSeed + 109;
             branchState = (next) % 128;
            url += decodeText(-2024413898, "", "", "", (char)0).intern() + time_ago;
            }
// Spaces anywhere in the assembled path become underscores, so a trip id with spaces still yields
// a path without spaces.
url = url.replace(' ', '_');
        String apiBase = HttpHelper.apiBase;
        decodeText(0, "", "", "", (char)0).intern();
        String ret = HttpHelper.fetchContent(apiBase, url, 30000);
        // The Intent travels with the result so onPostExecute fills and broadcasts the same Intent
        // the caller supplied.
        return new Object[]{ret, spotsIntent};
    }
@Override
    protected final void onPostExecute(Object[] params) {
        super.onPostExecute(params);
        // A null response is treated as empty text, which skips parsing and broadcasts an empty
        // list.
        String result = params[0] != null ? (String) params[0] : "";
        ArrayList<RTParkingSpot> spots = new ArrayList<RTParkingSpot>();
        String[] spotsStrings = result.split(decodeText(-1867003376, "", "", "", (char)0xe551).intern());
        String separator = decodeText(943644865, "", "", "", (char)0x1e75).intern();
        if (spotsStrings.length > 0 && !result.equals("")) {
        // Only the first record group is parsed, and the loop starts at index 1, so the piece
        // before the first separator is never read as a row.
        String[] items = spotsStrings[0].split(separator);
        for (int i = 1; i < items.length; i++) {
            String separator_2 = decodeText(1625436225, "", "", "", (char)0xea99).intern();
            // A row needs at least ten fields: latitude, longitude, capacity, occupancy, four
            // flags where any nonzero value means true, a code and a timestamp; a short or
            // non-numeric row throws and only that row is dropped.
            String[] data = items[i].split(separator_2);
            try {
                double lat = Double.parseDouble(data[0]),
                        lng =Double.parseDouble(data[1]);
                int capacity = Integer.valueOf(data[2]),
                        occupancy = Integer.valueOf(data[3]);
                boolean below = Integer.parseInt(data[4])!=0,
                        near = Integer.parseInt(data[5])!=0,
                        within = Integer.parseInt(data[6])!=0,
                        low = Integer.parseInt(data[7])!=0;
                int cod = Integer.valueOf(data[8]);
                // The timestamp is parsed as an int before widening, so a value above 2147483647
                // fails and drops the row even though it is stored as a long.
                long timestamp = (long) Integer.valueOf(data[9]).intValue();
                spots.add(new RTParkingSpot(lat, lng, capacity, occupancy, below, near, within, low, cod, timestamp));
            }
            catch (Exception e) {
                // malformed entries are skipped
            }

            }
    }
    Intent di = (Intent) params[1];
    // Receivers must read the list back with this same decoded extra key.
    di.putParcelableArrayListExtra(decodeText(698043554, "", "", "", (char)0x3aa2).intern(), spots);
    service.sendBroadcast(di);
    }
    /**
     * The service is only used in onPostExecute, where it sends the broadcast after parsing.
     */
    public ParkingSpotFetcher(MobilityService service) {
        this.service = service;
    }

    // Decodes an obfuscated string constant.
    private static String decodeText(int offset, String key, String data, String nonce, char seed) {
        int next = branchState + 3;
        branchSeed = next % 128;
        char[] nonceChars = (char[]) nonce.toCharArray();
        char[] encr = (char[]) data.toCharArray();
        char[] state = (char[]) key.toCharArray().clone();
        char[] counter = (char[]) nonceChars.clone();
        state[0] ^= seed;
        counter[2] += (char) (offset);
        int length = encr.length;
        char[] decoded = new char[length];
        for (int i = 0; i < length; i++) {
            CharBlockMixer.mix(state, counter, i);
            decoded[i] = (char) (encr[i] ^ state[(i + 3) % 4] ^ xorKey);
        }
        return new String(decoded);
    }

}
