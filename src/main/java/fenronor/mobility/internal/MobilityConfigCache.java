package fenronor.mobility.internal;

import fenronor.pd.service.LocationSource;
import fenronor.pd.service.MobilityService;
import fenronor.pd.service.userprofile.config.ConfigType;
import fenronor.pd.service.util.ServerAddresses;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration source for the profile's attribute types: CachedProperty items, each stored under the key of the
 * attribute row it rates (see UserProfileManager and BaseAttribute). Its server's address comes from the service.
 */
public final class MobilityConfigCache extends BaseConfigCache
{
    /** Its name and the reply field that holds an item's key are hidden text that is not in the tree, so they hold none. */
    private static String configName;
    private static String keyField;

    public MobilityConfigCache(MobilityService service, LocationSource locationSource, SyncManager syncManager, boolean online)
    {
        super(service, locationSource, syncManager, configName, online);
    }

    @Override
    protected final ConfigStore parseItem(JSONObject jsonObject)
    {
        return CachedProperty.parseItem(jsonObject);
    }

    @Override
    protected final String getKey(JSONObject jsonObject) throws JSONException
    {
        return jsonObject.getString(keyField);
    }

    @Override
    public final ConfigType getConfigType()
    {
        return ConfigType.FULL;
    }

    @Override
    protected final ServerAddresses getServerAddresses()
    {
        return ServerAddresses.PROFILE_CONFIG;
    }
}
