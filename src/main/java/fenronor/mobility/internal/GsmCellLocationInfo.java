package fenronor.mobility.internal;

import android.telephony.gsm.GsmCellLocation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A GSM cell location as JSON, in the shape CdmaCellInfo gives: one {name, value} object per
 * field (location area code, cell id, primary scrambling code).
 */
public final class GsmCellLocationInfo implements CellLocationJson {

    /** Hidden key texts: the name key, the value key, then the three field names; emptied. */
    private static String[] keyTable = {};

    private int lac;
    private int cid;
    private int psc;

    public GsmCellLocationInfo(final GsmCellLocation cellLocation) {
        lac = cellLocation.getLac();
        cid = cellLocation.getCid();
        psc = cellLocation.getPsc();
    }

    @Override
    public final JSONArray toJsonArray() {
        JSONArray res = new JSONArray();
        int[] values = {lac, cid, psc};
        try {
            for (int i = 0; i < values.length; i++) {
                JSONObject obj = new JSONObject();
                obj.put(keyTable[0], keyTable[2 + i]);
                obj.put(keyTable[1], String.valueOf(values[i]));
                res.put(obj);
            }
        } catch (JSONException e) {
        }
        return res;
    }
}
