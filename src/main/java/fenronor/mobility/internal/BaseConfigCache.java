package fenronor.mobility.internal;

import fenronor.pd.service.LocationSource;
import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.userprofile.config.ConfigStatus;
import fenronor.pd.service.userprofile.config.ConfigType;
import fenronor.pd.service.util.ServerAddresses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server configuration kept as lists of ConfigStore items by key. A sync, run whenever its scheduled event
 * fires, fetches it from the subclass's server; the listeners are told which items were added or removed.
 */
public abstract class BaseConfigCache implements SyncManager.TimeListener
{
    private final LocationSource locationSource;
    private boolean enabled;
    /** The name of this configuration. */
    public String cursor;
    public HashMap<String, List<ConfigStore>> entries = new HashMap<String, List<ConfigStore>>();
    private final ArrayList<UserProfileManager> listeners = new ArrayList<UserProfileManager>();
    private HttpRequestTask pendingFetch;

    protected BaseConfigCache(MobilityService service, LocationSource locationSource, SyncManager syncManager, String name,
            boolean enabled)
    {
        this.locationSource = locationSource;
        this.cursor = name;
        this.enabled = enabled;
        syncManager.addEvent(new TimedEvent.Builder(name, this).build());
    }

    /** Its scheduled event, under its name, fired: sync. */
    @Override
    public final void onTimeout(long when)
    {
        sync();
    }

    protected abstract ConfigStore parseItem(JSONObject jsonObject);

    protected abstract String getKey(JSONObject jsonObject) throws JSONException;

    public abstract ConfigType getConfigType();

    protected abstract ServerAddresses getServerAddresses();

    public final void addListener(UserProfileManager listener)
    {
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    /** The item stored under the key for the given attribute (its config hash), or null. */
    public final ConfigStore findEntry(String key, String attribute)
    {
        List<ConfigStore> list = entries.get(key);
        if (list != null)
        {
            for (ConfigStore item : list)
            {
                if (attribute.equals(item.getConfigHash()))
                {
                    return item;
                }
            }
        }
        return null;
    }

    public final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public final void reset()
    {
        entries.clear();
    }

    public final void stop()
    {
        if (pendingFetch != null)
        {
            pendingFetch.cancel(true);
            pendingFetch = null;
        }
    }

    /** Asks its server for the configuration in a signed request, which then refreshes the cache with the answer. */
    public final void sync()
    {
        if (enabled)
        {
            pendingFetch = new HttpRequestTask(locationSource.getServerAddress(getServerAddresses()), locationSource.getSessionId(),
                    locationSource.getToken(), locationSource.getAppKey(), this);
            pendingFetch.execute();
        }
    }

    /**
     * Replaces the cache by the items of the response (a JSON array), each stored under its key, and tells the
     * listeners which items were added and which removed.
     */
    public final void refresh(String response)
    {
        pendingFetch = null;
        if (response == null)
        {
            return;
        }
        HashMap<String, List<ConfigStore>> fresh = new HashMap<String, List<ConfigStore>>();
        try
        {
            JSONArray items = new JSONArray(response);
            for (int i = 0; i < items.length(); i++)
            {
                JSONObject json = items.getJSONObject(i);
                ConfigStore item = parseItem(json);
                if (item == null)
                {
                    continue;
                }
                String key = getKey(json);
                item.setConfigHash(key);
                if (!fresh.containsKey(key))
                {
                    fresh.put(key, new ArrayList<ConfigStore>());
                }
                fresh.get(key).add(item);
            }
        }
        catch (JSONException e)
        {
            LogManager.getInstance().logException(ServiceLoggingSettings.LogType.ERROR, cursor, e);
            return;
        }
        HashMap<String, List<ConfigStore>> changes = new HashMap<String, List<ConfigStore>>();
        collectMissing(fresh, entries, ConfigStatus.ADDED, changes);
        collectMissing(entries, fresh, ConfigStatus.REMOVED, changes);
        entries = fresh;
        for (UserProfileManager listener : listeners)
        {
            listener.applyConfigChanges(changes, getConfigType());
        }
    }

    /** Adds to changes, marked with status, the items of from that other does not hold under the same key. */
    private static void collectMissing(Map<String, List<ConfigStore>> from, Map<String, List<ConfigStore>> other,
            ConfigStatus status, HashMap<String, List<ConfigStore>> changes)
    {
        for (Map.Entry<String, List<ConfigStore>> entry : from.entrySet())
        {
            List<ConfigStore> others = other.get(entry.getKey());
            for (ConfigStore item : entry.getValue())
            {
                if (others == null || !others.contains(item))
                {
                    item.setConfigStatus(status);
                    if (!changes.containsKey(entry.getKey()))
                    {
                        changes.put(entry.getKey(), new ArrayList<ConfigStore>());
                    }
                    changes.get(entry.getKey()).add(item);
                }
            }
        }
    }
}
