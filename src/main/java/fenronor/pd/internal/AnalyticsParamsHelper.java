/*
 * Keeps the values of the FenronorServiceAnalyticsParams constants in each constant's own maps
 * under its key: counters as ints and flags as booleans. It also moves those values in and out of
 * two text forms. increment and setFlag change one constant, and resetCounters clears all of them.
 * parse loads a separator-joined string, and toValueString writes one in the same constant order.
 * toJsonString emits one JSON object per constant, and because all state lives in the constants,
 * every method is static and shares it.
 */
package fenronor.pd.internal;

import fenronor.mobility.internal.LogManager;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.analytics.FenronorServiceAnalyticsParams;
import fenronor.pd.service.analytics.AnalyticsType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsParamsHelper {
  private static final byte[] keyBytes = new byte[] {};

  /**
   * indexBase and charBase are added to decodeString's arguments to form a table index and a first
   * char, and shift offsets the length byte.
   */
  private static int indexBase = 1622121109, charBase = 86013247, shift = 124;

  /**
   * Adds one to a COUNTER's stored value and leaves other types alone. The unboxing cast needs a
   * value already stored for the key, such as one set by resetCounters or parse.
   */
  public static void increment(FenronorServiceAnalyticsParams param)
  {
    if (AnalyticsType.COUNTER == param.type)
    {
      int currVal = (Integer)param.counters.get(param.key);
      param.counters.put(param.key, currVal + 1);
    }
  }

  /**
   * Marks a FLAG constant true, and only resetCounters or parse set it back to false.
   */
  public static void setFlag(FenronorServiceAnalyticsParams param)
  {
    if (AnalyticsType.FLAG == param.type)
    {
      param.flags.put(param.key, true);
    }
  }

  public static void parse(String analyticsParams)
  {
    // Splits on the same separator that toValueString appends after each value.
    String[] param = analyticsParams.split(decodeString(-1622121109, -86013203).intern());
    // A field count that differs from the number of constants means the saved string doesn't fit,
    // so everything is reset rather than partly loaded.
    if (param.length == FenronorServiceAnalyticsParams.values().length)
    {
      // pi advances only on COUNTER or FLAG, matching toValueString, which writes nothing for
      // other types.
      int pi = 0;
      for (FenronorServiceAnalyticsParams p : FenronorServiceAnalyticsParams.values())
      {
        switch (p.type)
        {
          case COUNTER:
            // parseInt throws on a non-numeric field, while parseBoolean gives false for anything
            // but "true", ignoring case.
            p.counters.put(p.key, Integer.parseInt(param[pi++]));
            break;
          case FLAG:
            p.flags.put(p.key, Boolean.parseBoolean(param[pi++]));
            break;
          default:
            break;
        }
      }
    }
    else{
      AnalyticsParamsHelper.resetCounters();
    }
  }

  public static String toValueString()
  {
    // Each value is followed by the separator, so counters 3 and 0 and a true flag give 3, 0 and
    // true, each with a separator after it.
    StringBuilder strBuilder = new StringBuilder();
    for (FenronorServiceAnalyticsParams p : FenronorServiceAnalyticsParams.values())
    {
      switch (p.type)
      {
        case COUNTER:
          strBuilder.append(((Integer) p.counters.get(p.key)).intValue()).append(decodeString(-1622121109, -86013203).intern());
          break;
        case FLAG:
          strBuilder.append(((Boolean) p.flags.get(p.key)).booleanValue()).append(decodeString(-1622121109, -86013203).intern());
          break;
        default:
          break;
      }
    }
    int len = strBuilder.toString().length();
    // Cuts off the one trailing separator that the loop leaves.
    return strBuilder.toString().substring(0, len - 1);
  }

  public static void resetCounters()
  {
    for (FenronorServiceAnalyticsParams p : FenronorServiceAnalyticsParams.values())
    {
      switch (p.type)
      {
        case COUNTER:
          p.counters.put(p.key, 0);
          break;
        case FLAG:
          p.flags.put(p.key, false);
          break;
        default:
          break;
      }
    }
  }

  public static String toJsonString()
  {
    return toJsonArray().toString();
  }

  /**
   * Each element holds the constant's key and its value as a string. On a JSONException the error
   * is logged and the array built so far is returned.
   */
  private static JSONArray toJsonArray()
  {
    JSONArray arr = new JSONArray();
    try
    {
      for (FenronorServiceAnalyticsParams p : FenronorServiceAnalyticsParams.values())
      {
        JSONObject j = new JSONObject();
        j.put(decodeString(-1622121108, -86013169).intern(), p.key);
        switch (p.type)
        {
          case COUNTER:
            j.put(decodeString(-1622121104, -86013161).intern(), "" + ((Integer) p.counters.get(p.key)).intValue());
            break;
          case FLAG:
            j.put(decodeString(-1622121104, -86013161).intern(), "" + ((Boolean) p.flags.get(p.key)).booleanValue());
            break;
          default:
            break;
        }
        arr.put(j);
      }
    }
    catch (JSONException jsonException)
    {
      LogManager.getInstance().log(ServiceLoggingSettings.LogType.ERROR, decodeString(-1622121096, -86013177).intern());
    }
    return arr;
  }

  // Rebuilds an obfuscated string: each char is the previous one plus the next key byte, read backwards.
  private static String decodeString(int k, int k0) {
    // With shift at 124 this is -1, so b0 is set and the length comes from the key byte at k +
    // indexBase plus shift.
    int i1 = shift - 125;
    StringBuilder sb = new StringBuilder();
    boolean b0 = false;
    if (i1 == -1) b0 = true;
    if (b0) {
      i1 = (keyBytes == null) ? (short)(((short[])null)[k + indexBase] + shift) : (int)(byte)
          (keyBytes[k + indexBase] + shift);
    }
    // A length of zero or less yields the empty string.
    if (i1 <= 0) return sb.toString();
    int k1 = indexBase + (k + i1 - 2) + ((b0) ? (1) : (0));
    // The first char is k0 plus charBase, and each later char builds on it.
    char c0 = (char)(k0 + charBase);
    sb.append(c0);
    for (int i3 = 1; i3 < i1; i3++) {
      c0 = (keyBytes == null) ? (char)((short)((short[])null)[k1--] + c0) :
                     (char) (((byte)keyBytes[k1--]) + c0);
      sb.append(c0);
    }
    return sb.toString();
  }
}
