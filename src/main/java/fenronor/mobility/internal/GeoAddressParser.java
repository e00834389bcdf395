package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.reversegeocoding.GeoAddress;
import fenronor.pd.service.reversegeocoding.GeoLocation;

import org.json.JSONException;
import org.json.JSONObject;

public final class GeoAddressParser {

    /**
     * <h1>Parses a reverse geocoding response</h1>
     * @param json json representation of an {@link GeoAddress}
     * @return Parsed {@link GeoAddress}, or an empty one if the input is null or not valid JSON
     */
    public static GeoAddress parse(final String json) {
        if (json == null) {
            return new GeoAddress();
        }
        try {
            return parseAddress(new JSONObject(json));
        } catch (final JSONException e) {
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decodeString(0, (char)59724, 38).intern(), e);
            final GeoAddress addr = new GeoAddress();
            return addr;
        }
    }

    private static GeoAddress parseAddress(final JSONObject json) {
        GeoAddress geoAddress;
        JSONObject primaryObject = json.optJSONObject(decodeString(38, (char)0, 7).intern());
        if (primaryObject != null) {
            JSONObject secondaryObject = json.optJSONObject(decodeString(45, (char)1157, 5).intern());
            if (secondaryObject == null) {
                secondaryObject = new JSONObject();
            }
            final String primaryValue1 = primaryObject.optString(decodeString(50, (char)0, 12).intern());
            final String primaryValue2 = primaryObject.optString(decodeString(62, (char)0, 7).intern());
            final String primaryValue3 = primaryObject.optString(decodeString(69, (char)0, 4).intern());
            final String primaryValue4 = primaryObject.optString(decodeString(73, (char)0, 13).intern());
            final String primaryValue5 = primaryObject.optString(decodeString(86, (char)0, 6).intern());
            final String primaryValue6 = primaryObject.optString(decodeString(92, (char)5204, 12).intern());
            final String primaryValue7 = primaryObject.optString(decodeString(104, (char)0, 8).intern());

            final String secondaryValue1 = secondaryObject.optString(decodeString(50, (char)0, 12).intern());
            final String secondaryValue2 = secondaryObject.optString(decodeString(62, (char)0, 7).intern());
            final String secondaryValue3 = secondaryObject.optString(decodeString(69, (char)0, 4).intern());
            final String secondaryValue4 = secondaryObject.optString(decodeString(73, (char)0, 13).intern());
            final String secondaryValue5 = secondaryObject.optString(decodeString(86, (char)0, 6).intern());
            final String secondaryValue6 = secondaryObject.optString(decodeString(92, (char)5204, 12).intern());
            final String secondaryValue7 = secondaryObject.optString(decodeString(104, (char)0, 8).intern());

            final JSONObject geoLocationObject = json.optJSONObject(decodeString(112, (char)41012, 8).intern());
            GeoLocation geoLocation = null;
            if (geoLocationObject != null)
            {
                final double latitude = geoLocationObject.optDouble(decodeString(120, (char)13731, 8).intern());
                final double longitude = geoLocationObject.optDouble(decodeString(128, (char)52275, 9).intern());
                geoLocation = new GeoLocation(latitude, longitude);
            }

            geoAddress = new GeoAddress(primaryValue1, primaryValue2, primaryValue3, primaryValue4, primaryValue5, primaryValue6, primaryValue7, secondaryValue1, secondaryValue2, secondaryValue3, secondaryValue4, secondaryValue5, secondaryValue6, secondaryValue7, geoLocation);
        } else {
            geoAddress = new GeoAddress();
        }
        return geoAddress;
    }

    // Decode string whose characters have been xored with index * mask and the key char.
    private static String decodeString(final int initialOffset, final char key, final int size)
    {
        final char result[] = new char[size];

        for (int i = 0; i < result.length; i++)
        {
            result[i] = (char)(keyChars[i + initialOffset] ^ (i * keyMask) ^ key);
        }

        return new String(result);
    }

    private static char[] keyChars = {};
    private static long keyMask = 8735086511047556941L;

}
