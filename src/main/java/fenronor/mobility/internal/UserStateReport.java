package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.userstate.activity.UserStateActivityType;
import fenronor.pd.service.api.userstate.location.UserStateLocationType;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserStateReport {

    public long timestamp = System.currentTimeMillis();
    public Location location;
    public float confidence;
    public List<QueuedEvent> records;
    public String source = "";
    public ArrayList activityTypes;
    public ArrayList locationTypes;

    public UserStateReport() {
        timestamp += TimeZone.getDefault().getOffset(timestamp);
    }

    private JSONArray activitiesToJson() {
        JSONArray activitiesJson = new JSONArray();
        for (Object activityType : activityTypes) {
            UserStateActivityType activity = (UserStateActivityType) activityType;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(decodeString(0, '\uE4AB', 12).intern(), activity.name());
                activitiesJson.put(jsonObject);
            } catch (JSONException ignored) {
            }
        }
        return activitiesJson;
    }

    private static char[] keyChars = new char[0];
 private static int counter = 0;
 private static int sequence = 1;
 private static long keyMultiplier = 5574357570699889197L;
 // Decodes an obfuscated string from the key table.
 private static String decodeString(int offset, char key, int length) {
     char[] result = new char[length];
     for (int i = 0; i < length; i++) {
         sequence = (counter + 85) % 128;
         result[i] = (char)(keyChars[offset + i] ^ (i * keyMultiplier) ^ key);
     }
     return new String(result);
 }

    private JSONArray locationTypesToJson() {
        JSONArray locationTypesJson = new JSONArray();
        for (Object type : locationTypes) {
            UserStateLocationType locationType = (UserStateLocationType) type;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(decodeString(12, '\uBA66', 12).intern(), locationType.name());
                locationTypesJson.put(jsonObject);
            } catch (JSONException ignored) {
            }
        }

        return locationTypesJson;
    }

    // Only the first excluded word is checked.
    private static boolean containsBlockedWord(String value) {
        String blockedWord = LocationJsonBuilder.excludedWords[0];
        if (value.toLowerCase().contains(blockedWord)) {
            return true;
        }
        return false;
    }

    public final JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(decodeString(24, '\uD536', 8).intern(), location.getLatitude());
            jsonObject.put(decodeString(32, '\u1883', 9).intern(), location.getLongitude());
            jsonObject.put(decodeString(41, '\u0000', 8).intern(), location.getAccuracy());
            jsonObject.put(decodeString(49, '\u0000', 10).intern(),
                    String.format(Locale.US, decodeString(59, '\u0000', 4).intern(), (double) timestamp / 1000.0));
            jsonObject.put(decodeString(63, '\u4C36', 12).intern(), String.format(Locale.US, decodeString(59, '\u0000', 4).intern(), (double) (location.getTime() + TimeZone.getDefault().getOffset(location.getTime())) / 1000.0));
            jsonObject.put(decodeString(75, '\u5451', 8).intern(), location.hasAltitude() ? location.getAltitude() : -9999.0);
            jsonObject.put(decodeString(83, '\u0000', 5).intern(), location.hasSpeed() ? location.getSpeed() : -1.0);
            jsonObject.put(decodeString(88, '\u5A82', 7).intern(), location.hasBearing() ? location.getBearing() : -1.0);
            jsonObject.put(decodeString(95, '\u0000', 8).intern(), location.getProvider());

            if (location.getProvider().equals(decodeString(103, '\u0000', 3).intern())) {
                if (location.getExtras() != null) {
                    int satellitesUsedInFix = location.getExtras().getInt(StringPool.pooledText68, -1);
                    if (satellitesUsedInFix > 0) {
                        jsonObject.put(decodeString(106, '\uB4BA', 8).intern(), satellitesUsedInFix);
                    }
                    float hdop = location.getExtras().getFloat(StringPool.pooledText69, -1.0f);
                    if (hdop > 0) {
                        jsonObject.put(decodeString(114, '\u0000', 6).intern(), hdop);
                    }
                }
            }

            jsonObject.put(decodeString(120, '\uBC13', 3).intern(), confidence);

            JSONArray recordsJson = new JSONArray();
            for (QueuedEvent record : records) {
                if (!containsBlockedWord(record.encodedValue)) {
                    recordsJson.put(record.toJson());
                }
            }

            jsonObject.put(decodeString(123, '\u2CE5', 8).intern(), recordsJson);
            jsonObject.put(decodeString(131, '\uCEFB', 14).intern(), activitiesToJson());
            jsonObject.put(decodeString(145, '\uE608', 13).intern(), locationTypesToJson());
            jsonObject.put(decodeString(158, '\u0000', 3).intern(), source);
        } catch (JSONException e) {
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.ERROR, decodeString(161, '\u0000', 52).intern());
            return null;
        }
        return jsonObject;
    }
}
