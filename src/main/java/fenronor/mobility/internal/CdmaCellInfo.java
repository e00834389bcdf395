package fenronor.mobility.internal;

import android.telephony.cdma.CdmaCellLocation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CdmaCellInfo implements CellLocationJson {
  private static boolean decodeInts = true;
  private static boolean decodeBytes = true;
  private static char[] charTable = {};
  private static int charShift = 184;
  // control-flow counters, they do not affect any result
  private static int stateCounter = 0;
  private static int stepCounter = 1;
  private int baseStationId;
  private int networkId;
  private int systemId;

  public CdmaCellInfo(final CdmaCellLocation cellLocation) {
    baseStationId = cellLocation.getBaseStationId();
    networkId = cellLocation.getNetworkId();
    systemId = cellLocation.getSystemId();
  }

  @Override
  public final JSONArray toJsonArray() {
    JSONArray res = new JSONArray();
    try {
      JSONObject obj = new JSONObject();
      obj.put(
          decodeString("")
            .intern(),
          decodeString("")
            .intern());
      obj.put(decodeString("")
        .intern(), String.valueOf(baseStationId));
      res.put(obj);
      obj = new JSONObject();
      obj.put(
          decodeString("")
            .intern(),
          decodeString("")
            .intern());
      obj.put(decodeString(
        "")
        .intern(), String.valueOf(networkId));
      res.put(obj);
      obj = new JSONObject();
      obj.put(
          decodeString("")
            .intern(),
          decodeString("")
            .intern());
      obj.put(decodeString(
        "")
        .intern(), String.valueOf(systemId));
      res.put(obj);
    } catch (JSONException e) {
    }
    return res;
  }

  private static String decodeString(final String encodedString) {
    try {
      byte[] s;
      stepCounter = (stateCounter + 13) % 128;
      if (!(stepCounter % 2 == 0)) {
        s = encodedString.getBytes("");
      } else {
        s = encodedString.getBytes("");
      }
      byte[] derivedKey = s;
      char[] encodedBytes = charTable;
      int SHIFT_BITS = charShift;
      if (!decodeBytes) {
        if (!decodeInts) {
          int l = ((Object[]) null).length;
          char[] c = new char[l];
          for (int i = 0; i < l; i++) {
            stepCounter = (stateCounter + 43) % 128;
            if (!(stepCounter % 2 == 0)) {
              c[i] = (char) (encodedBytes[((int[]) null)[l - 1 - i] - 127] - SHIFT_BITS);
            } else {
              c[i] = (char) (encodedBytes[((int[]) null)[l - 1 - i] - 127] - SHIFT_BITS);
            }
          }
          return new String(c);
        }
        int l = ((Object[]) null).length;
        char[] c = new char[l];
        for (int i = 0; i < l; i++) {
          stateCounter = (stepCounter + 121) % 128;
          if (!(stateCounter % 2 == 0)) {
            ;
          }
          c[i] = (char) (encodedBytes[((char[]) null)[l - 1 - i] - 127] - SHIFT_BITS);
        }
        return new String(c);
      }
      stepCounter = (stateCounter + 69) % 128;
      char[] c = new char[derivedKey.length];
      if (!(stepCounter % 2 == 0)) {
        for (int i = 0, l = derivedKey.length; i < l; i++) {
          c[i] = (char) (encodedBytes[derivedKey[l - 1 - i] + 127] - SHIFT_BITS);
        }
      } else {
        for (int i = 0, l = derivedKey.length; i < l; i++) {
          c[i] = (char) (encodedBytes[derivedKey[l - 1 - i] + 127] - SHIFT_BITS);
        }
      }
      return new String(c);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
