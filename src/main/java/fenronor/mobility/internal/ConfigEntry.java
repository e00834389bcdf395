package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.userprofile.config.ConfigStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tree like structure representing a configuration entry, that holds either child entries
 * or a set of PoiPeriodRanges
 */
public final class ConfigEntry implements ConfigStore
{
    private static char keyPartN = '\ubbd1';
    private static char keyPartG = '\u2ccc';
    private static char keyPartK = '\u827a';
    private static char keyPartF = '\u3821';

    private static int counterA = 0;
    private static int counterB = 1;



    public String name;
    public String tag;
    public float score;
    public int revision = 0;
    private int weight = 0;
    public ArrayList<PoiPeriodRange> entries;
    public ArrayList<ConfigEntry> children;

    private ConfigEntry(String name, float score)
    {
        this.name = name;
        this.score = score;
        this.children = new ArrayList<ConfigEntry>();
        this.entries = new ArrayList<PoiPeriodRange>();

    }

    @Override
    public final ConfigStatus getConfigStatus()
    {
        return status;
    }

    private ConfigStatus status;
    @Override
    public final void setConfigStatus(ConfigStatus status)
    {
      this.status = status;
    }

    @Override
    public final String getConfigId()
    {
       return null;
    }

    @Override
    public final void setConfigHash(String hash)
    {

    }

    @Override
    public final String getConfigHash()
    {
       return name;
    }

    private static String decodeString(String key)
    {

            char[] encodedChars = (char[]) key.toCharArray();
            char[] decodedChars = new char[encodedChars.length];

            char[] chunk = new char[2];

            int i1 = 0;
            loop_start:
            while (true) {
                switch (i1 < encodedChars.length ? 69 : 38) {
                    case 38:
                        int len = decodedChars[0];
                        String result = new String(decodedChars, 1, len);

                        return result;
                    default:
                        chunk[0] = encodedChars[i1];
                        chunk[1] = encodedChars[i1 + 1];


                        CharBlockDecipher.decipher(chunk, keyPartG, keyPartF, keyPartK, keyPartN);
                        decodedChars[i1] = chunk[0];
                        decodedChars[i1+1] = chunk[1];
                        i1+= 2;
                }
        }
    }


    private static String entriesKey = decodeString("").intern();

    public static ConfigEntry fromJson(JSONObject object)
    {

            String name;
            JSONArray array;
            float value;
            int revision;
            int weight;
            ConfigEntry entry;
            try
            {

                name = object.getString(decodeString("").intern());
                value = (float)object.getDouble(decodeString("").intern());
                entry = new ConfigEntry(name, value);
                revision = object.getInt(decodeString("").intern());
                weight = object.optInt(decodeString("").intern(), 0);
                entry.revision = revision;
                entry.weight = weight;
                if (object.has(decodeString("").intern()))
                {
                    array = object.getJSONArray(decodeString("").intern());
                    for (int j = 0; j < array.length(); ++j)
                    {
                        JSONObject childObject = array.getJSONObject(j);
                        ConfigEntry childEntry = parseChild(childObject, revision, weight);
                        if (childEntry != null)
                        {
                            entry.children.add(childEntry);
                        }
                    }
                }
                else
                {
                    // Without children the entry holds period ranges
                    counterB = (counterA + 67) % 128;
                    array = object.getJSONArray(entriesKey);
                    for (int j = 0; j < array.length(); ++j)
                    {
                        counterB = (counterA + 85) % 128;
                        entry.entries.add(PoiPeriodRange.fromJson(array.getJSONObject(j)));
                    }
                }

                return entry;
            }
            catch (JSONException e)
            {
                LogManager.getInstance().logException(ServiceLoggingSettings.LogType.USER_PROFILE, decodeString("").intern(), e);

                return null;
            }

    }

    private static ConfigEntry parseChild(JSONObject object, int revision, int weight)
    {

            String name;
            JSONArray array;
            float value;
            ConfigEntry entry;
            try
            {
                name = object.getString(decodeString("").intern());
                value = (float) object.getDouble(decodeString("").intern());
                entry = new ConfigEntry(name, value);
                array = object.getJSONArray(entriesKey);
                for (int i = 0; i < array.length(); ++i)
                {
                    counterA = (counterB + 97) % 128;
                    entry.entries.add(PoiPeriodRange.fromJson(array.getJSONObject(i)));

                }

                entry.revision = revision;
                entry.weight = weight;
                return entry;
            }
        catch (JSONException e)
            {
                LogManager.getInstance().logException(ServiceLoggingSettings.LogType.USER_PROFILE, decodeString("").intern(), e);
                return null;

            }
    }


    @Override
    public final boolean equals(Object object)
    {
        if (object == null)
        {
            return false;
        }

        if (object instanceof ConfigEntry == false)
        {
            return false;
        }
        else
        {
            ConfigEntry other = (ConfigEntry)object;

            if (other.name.equalsIgnoreCase(this.name) == false
                || other.score != this.score
                || other.revision != this.revision
                || other.weight != this.weight
                || other.entries.size() != this.entries.size()
                || other.children.size() != this.children.size())
            {
                return false;
            }

            for (PoiPeriodRange entry : this.entries)
            {
                if (other.entries.contains(entry) == false)
                {
                    return false;
                }
            }

            for (ConfigEntry child : this.children)
            {
                if (other.children.contains(child) == false)
                {
                    return false;
                }
            }

            return true;
        }

    }
}
