package fenronor.mobility.internal;

import fenronor.pd.service.userprofile.config.ConfigStatus;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CachedProperty implements ConfigStore {
    private static char[] keyTable = {};
    private static long keySeed = 2692887594989525959L;
    private static int counterA = 0;
    private static int counterB = 1;

    public static String tagKey= decodeString(18,(char)14326, 8).intern();

    public ArrayList<ConfigEntry> entries;
    private String configHash = null;
    public float weight = 0.0f;
    private String configId;
    private ConfigStatus status;
    public String tag = "";

    private CachedProperty(String configHash, float weight) {
        this.configHash = configHash;
        this.weight = weight;
        this.entries = new ArrayList<>();
    }

    @Override
    public final String getConfigHash() {
        return this.configHash;
    }

    @Override
    public final ConfigStatus getConfigStatus() {
        return this.status;
    }

    @Override
    public final void setConfigStatus(ConfigStatus status) {
        this.status = status;
    }

    @Override
    public final String getConfigId() {
        return this.configId;
    }

    @Override
    public final void setConfigHash(String value) {
        this.configId = value;
    }

    public static CachedProperty parseItem(JSONObject jsonObject) {
        try {
            CachedProperty cachedProperty = new CachedProperty(jsonObject.getString(decodeString(0,(char)0, 4).intern()), (float) jsonObject.optDouble(decodeString(4,(char)0, 10).intern()));
            if (jsonObject.has(decodeString(14,(char)0, 4).intern())) {
                JSONArray jSONArray = jsonObject.getJSONArray(decodeString(14,(char)0, 4).intern());
                for (int i = 0; i < jSONArray.length(); i++) {
                    counterB = (counterA + 67) % 128;
                    cachedProperty.entries.add(ConfigEntry.fromJson(jSONArray.getJSONObject(i)));
                }
            }
            if (!jsonObject.has(tagKey)) {
                return cachedProperty;
            }
            counterA = (counterB + 115) % 128;
            cachedProperty.tag = jsonObject.getString(tagKey);

            return cachedProperty;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decodeString(int offset,char key,int len) {
        char[] chars = new char[len];
        for (int i = 0; i < len; i++) {
            counterB = (counterA + 97) % 128;
            chars[i] = (char)( keyTable[offset+i] ^ (i * keySeed) ^key);
        }
        return new String(chars);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof CachedProperty) {
            CachedProperty cachedProperty = (CachedProperty) o;
            if (cachedProperty.configHash.equalsIgnoreCase(this.configHash) && cachedProperty.weight == this.weight && cachedProperty.tag.equalsIgnoreCase(this.tag)) {
                // Every entry of this configuration must also be in the other one.
                Iterator<ConfigEntry> it = this.entries.iterator();
                while (it.hasNext()) {
                    if (!cachedProperty.entries.contains(it.next())) {
                        return false;
                    }
                }
                return true;
            }


            return false;

        }

        return false;

    }
}
