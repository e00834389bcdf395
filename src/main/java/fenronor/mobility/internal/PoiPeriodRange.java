package fenronor.mobility.internal;

import fenronor.pd.service.userprofile.config.poi.PoiPeriod;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

public final class PoiPeriodRange
{
    private static boolean cipherFlagA = true;
    private static boolean cipherFlagB = true;
    private static char[] cipherChars = {};
    private static int cipherOffset = 251;
    private static int cipherCursor = 0;
    private static int cipherStep = 1;

    public PoiPeriod startPeriod;
    public int startValue;
    public PoiPeriod endPeriod;
    public int endValue;
    public PoiPeriod optionalPeriod;
    public int optionalValue;

    private PoiPeriodRange(PoiPeriod startPeriod, int startValue, PoiPeriod endPeriod, int endValue, PoiPeriod optionalPeriod, int optionalValue)
    {
        this.startPeriod = startPeriod;
        this.startValue = startValue;
        this.endPeriod = endPeriod;
        this.endValue = endValue;
        this.optionalPeriod = optionalPeriod;
        this.optionalValue = optionalValue;
    }

    private static String startPeriodKey = decodeString("").intern();
    private static String startValueKey = decodeString("").intern();
    private static String endPeriodKey = decodeString("").intern();
    private static String endValueKey = decodeString("").intern();
    private static String optionalPeriodKey = decodeString("").intern();
    private static String optionalValueKey = decodeString("").intern();

    public static PoiPeriodRange fromJson(JSONObject object) throws JSONException
    {

                PoiPeriod startPeriod = PoiPeriod.fromString(object.getString(startPeriodKey));
                int startValue = object.getInt(startValueKey);
                PoiPeriod endPeriod = PoiPeriod.fromString(object.getString(endPeriodKey));
                int endValue = object.getInt(endValueKey);
                PoiPeriod optionalPeriod = null;
                int optionalValue = 0;
                if (object.has(optionalPeriodKey))
                {
                    optionalPeriod = PoiPeriod.fromString(object.getString(optionalPeriodKey));
                    optionalValue = object.getInt(optionalValueKey);
                }
                return new PoiPeriodRange(startPeriod, startValue, endPeriod, endValue, optionalPeriod, optionalValue);



    }

    @Override
    public final boolean equals(Object o)
    {
        if (o != null && o instanceof PoiPeriodRange)
        {
            PoiPeriodRange range = (PoiPeriodRange)o;
            if (range.startPeriod.equals(startPeriod) && range.startValue == startValue && range.endPeriod.equals(endPeriod) &&
                    range.endValue == endValue)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        return Objects.hash(startPeriod, startValue, endPeriod, endValue);
    }


    private static String decodeString(String key)
    {
        try {
            byte[] keyBytes = key.getBytes("");
            char[] chars = PoiPeriodRange.cipherChars;
            int offset = PoiPeriodRange.cipherOffset;
            switch (PoiPeriodRange.cipherFlagB ? 33 : 55) {
                case 33:
                    int j = cipherStep + 31;
                    cipherCursor = j % 128;
                    char[] result = new char[keyBytes.length];
                    int i = 0;
                    loop_start:
                    while (true) {
                        switch (i < result.length ? 0 : 1) {
                            case 1:
                                break loop_start;
                        }
                        int keyIndex = (keyBytes.length - 1) - i;
                        int keyByte = keyBytes[keyIndex] + 127;
                        int charVal = chars[keyByte];
                        int subtractVal = charVal - offset;
                        char newChar = (char) subtractVal;
                        result[i] = newChar;
                        i++;
                    }
                    return new String(result);
                default:
                    // Decoy branch: always fails on a null array
                    if (PoiPeriodRange.cipherFlagA) {
                        int step = cipherCursor + 17;
                        cipherStep = step % 128;
                    }
                    int len = ((Object[]) null).length;
                    return new String(new char[len]);
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows the original exception unchanged, checked or not
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
