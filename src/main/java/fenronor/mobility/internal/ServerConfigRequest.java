package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.LocationSource;
import fenronor.pd.service.userprofile.config.ConfigType;
import fenronor.pd.service.util.ServerAddresses;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration source for POI period entries, keyed by two lower-cased fields
 */
public final class ServerConfigRequest extends BaseConfigCache
{
    private static char[] encodedChars = {};
    private static long xorKey = 7312993544773736925L;

    public ServerConfigRequest(MobilityService pipeline, LocationSource serviceCallback, SyncManager syncManager, boolean online)
    {
        super(pipeline, serviceCallback, syncManager, decrypt(0, '\uc809', 10).intern(), online);
    }

    @Override
    protected final ConfigStore parseItem(JSONObject jsonObject)
    {
        return ConfigEntry.fromJson(jsonObject);
    }

    @Override
    protected final String getKey(JSONObject jsonObject) throws JSONException
    {
        return jsonObject.getString(decrypt(10, '\ubb29', 3).intern()).toLowerCase() +
                decrypt(13, '\u6baa', 1).intern() + jsonObject.getString(decrypt(14, '\0', 5).intern()).toLowerCase();
    }

    @Override
    public final ConfigType getConfigType()
    {
        return ConfigType.POI;
    }

    @Override
    protected final ServerAddresses getServerAddresses()
    {
        return ServerAddresses.POI_CONFIG;
    }

    private static String decrypt(int whichChars, char whichString, int howMany)
    {
        char[] sub = new char[howMany];
        for (int i = 0; i < sub.length; i++)
        {
            sub[i] = (char)(encodedChars[whichChars + i] ^ i * xorKey ^ whichString);
        }

        return new String(sub);
    }
}
