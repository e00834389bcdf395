package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.poi.POI;
import fenronor.pd.service.api.userprofile.UserProfileData;
import fenronor.pd.service.api.userprofile.UserProperty;
import fenronor.pd.service.userprofile.attributes.AgeAttribute;
import fenronor.pd.service.userprofile.attributes.BaseAttribute;
import fenronor.pd.service.userprofile.attributes.gender.GenderAttribute;
import fenronor.pd.service.userprofile.config.ConfigStatus;
import fenronor.pd.service.userprofile.config.ConfigType;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manages calculating and keeping track of user profile.
 */
public final class UserProfileManager
{

    public boolean initialized = false;
    public boolean enabled = false;
    public boolean reportEnabled = false;
    private ProfileDatabaseHelper configStore;
    private AttributeSettings profileQuery;
    public HashMap attributes = new HashMap();
    private ProfileBroadcaster reporter;
    private MobilityConfigCache configRegistry;
    ServerConfigRequest profileSource;
    public ProfileUpdateListener cursorListener;

    public void setEnabled (boolean enabled)
    {
        if (enabled != this.enabled)
        {
            this.enabled = enabled;
            if (this.enabled)
            {
                initAttributes();
                this.configRegistry.addListener(this);
                this.profileSource.addListener(this);
            }
        }
    }

    /**
     * Loads the stored attributes, or resets all stores when a rebuild is pending, and makes
     * sure the gender and age attributes exist.
     */
    private void initAttributes ()
    {
        List<Pair<String, BaseAttribute>> fromStorage = configStore.loadAttributes();
        boolean needsRebuild = configStore.needsRebuild;
        configStore.needsRebuild = false;

        if (needsRebuild)
        {
            profileSource.reset();
            configRegistry.reset();
            configStore.reset();
            configRegistry.sync();
            profileSource.sync();
        }
        else if (fromStorage != null && !fromStorage.isEmpty())
        {
            for (int i = 0; i < fromStorage.size(); i++)
            {
                String attrKey = fromStorage.get(i).first;
                BaseAttribute attr = fromStorage.get(i).second;
                attr.typeCache = this.configRegistry;
                attr.poiCache = this.profileSource;
                attr.database = this.profileQuery;
                attributes.put(attrKey, attr);
            }
        }
        if (attributes.get(decodeString("", 6, (byte) 108).intern()) == null)
        {
            GenderAttribute genderAttribute = new GenderAttribute(decodeString("", 6, (byte) 108).intern(), configRegistry, profileSource, profileQuery);
            attributes.put(decodeString("", 6, (byte) 108).intern(), genderAttribute);
        }

        if (attributes.get(decodeString("", 3, (byte) 66).intern()) == null)
        {
            AgeAttribute ageAttribute = new AgeAttribute(decodeString("", 3, (byte) 66).intern(), configRegistry, profileSource, profileQuery);
            attributes.put(decodeString("", 3, (byte) 66).intern(), ageAttribute);
        }

        LogManager.getInstance().log(ServiceLoggingSettings.LogType.SERVICE,
                decodeString("", 12, (byte) 35).intern(),
                decodeString("", 19, (byte) 102).intern(),
                decodeString("", 4, (byte) 95).intern());

        initialized = true;
    }

    /**
     * Creates the attribute if it is not known yet, queries it with the given keys and stores it.
     */
    private UserProperty updateAttribute (String key, Set<String> requestKeys)
    {

        if (!attributes.containsKey(key))
        {
            BaseAttribute attribute = new BaseAttribute
                    (key, configRegistry, profileSource,  profileQuery, true);
            attributes.put(key, attribute);
        }
        UserProperty change = ( (BaseAttribute) attributes.get(key) ).queryProperty(decodeString("", 3, (byte) 9).intern(), requestKeys);
        refreshAttribute(key);


        return change;
    }


    static String decodeString(String s, int length, byte shift) {
        char[] chars = s.toCharArray();
        char[] table = codeTable;
        char size = gridSize;
        char[] res = new char[length];

        // an odd last character is only shifted
        if (length % 2 != 0)
        {
            length--;
            res[length] = (char) (chars[length] - shift);
        }

        if (length > 1)
        {
            for (int r = 0; r < length; r += 2)
            {
                char c1 = chars[r];
                char c2 = chars[r + 1];
                if (c1 == c2)
                {
                    res[r] = (char) (c1 - shift);
                    res[r + 1] = (char) (c2 - shift);
                }
                else
                {
                    int row1 = c1 / size;
                    int col1 = c1 % size;
                    int row2 = c2 / size;
                    int col2 = c2 % size;
                    if (col1 != col2)
                    {
                        if (row1 == row2)
                        {
                            int shiftedCol1 = (col1 + size - 1) % size;
                            int shiftedCol2 = (col2 + size - 1) % size;
                            res[r] = table[shiftedCol1 + row1 * size];
                            res[r + 1] = table[shiftedCol2 + row2 * size];
                        }
                        else
                        {
                            res[r] = table[row1 * size + col2];
                            res[r + 1] = table[col1 + row2 * size];
                        }
                    }
                    else
                    {
                        int shiftedRow1 = (row1 + size - 1) % size;
                        int shiftedRow2 = (row2 + size - 1) % size;
                        res[r] = table[shiftedRow1 * size + col1];
                        res[r + 1] = table[shiftedRow2 * size + col2];
                    }
                }
            }
        }
        return new String(res);
    }

    public static String poiKey(POI poi) {

        return poi.getTag().toLowerCase() + decodeString("", 1, (byte) 73).intern() + poi.getValue().toLowerCase();
    }


    public void updateFromValues(Object... values)
    {
        if (!enabled)
            return;
        ( (BaseAttribute) attributes.get(decodeString("", 6, (byte) 108).intern()) ).queryProperty(values);
        refreshAttribute(decodeString("", 6, (byte) 108).intern());
    }

    public final class ProfileUpdateListener implements AttributeSettings.QueryListener
    {

        private UserProfileManager outer = UserProfileManager.this;

        @Override
        public void onQueryResult (ArrayList<Integer> configIds)
        {

            Cursor cursor = null;

            if (!outer.enabled || outer.configRegistry.entries.isEmpty())
            {
                return;
            }

            boolean configsOutdated = false;
            ProfileDatabaseHelper configStore = outer.configStore;
            if (configStore.enabled)
            {
                configStore.enabled = false;
                SharedPreferences.Editor editor = configStore.prefs.edit();
                editor.putBoolean(ProfileDatabaseHelper.decode(61, '\ucf9c', 12).intern(), configStore.enabled);
                editor.commit();
                configsOutdated = true;
            }

            AttributeSettings profileQuery = outer.profileQuery;
            if (configsOutdated)
            {
                cursor = profileQuery.isOpen ? profileQuery.db.queryAll(AttributeRow.columns) : null;
            }
            else
            {
                cursor = profileQuery.isOpen ? profileQuery.db.queryByIds(AttributeRow.columns, configIds) : null;
            }

            outer.loadFromCursor(cursor);
        }
    }

    void refreshAttribute(String key)
    {
        BaseAttribute attribute = (BaseAttribute) attributes.get(key);
        if (attribute != null)
        {
            configStore.storeAttribute(key, attribute);
        }
        else
        {
            configStore.deleteAttribute(key);
        }
    }
    public UserProfileManager (ProfileDatabaseHelper database, MobilityConfigCache registry, ServerConfigRequest serverOutlet, AttributeSettings attrDatabase,
                               ProfileBroadcaster reporter, boolean isEnabled)
    {

        this.cursorListener = new ProfileUpdateListener();
        this.profileQuery = attrDatabase;
        this.configStore = database;
        this.configRegistry = registry;
        this.profileSource = serverOutlet;
        this.reporter = reporter;
        enabled = isEnabled;
        if (this.enabled)
        {
            initAttributes();
            configRegistry.addListener(this);
            profileSource.addListener(this);

        }
    }

    @NonNull
    private HashMap<String, Set<String>> groupCursorRows (Cursor cursor)
    {
        HashMap<String, Set<String>> profileAttributes = new HashMap<String, Set<String>>();
        AttributeRow aRow = new AttributeRow();
        while (cursor.moveToNext())
        {

            String key = aRow.name = cursor.getString(0);

            List<ConfigStore> configsForKey = (List<ConfigStore>) configRegistry.entries.get(key);
            if (configsForKey != null)
            {
                for (int j = 0; j < configsForKey.size(); j++)
                {
                    String hash = configsForKey.get(j).getConfigHash();

                    if (!profileAttributes.containsKey(hash))
                    {
                        profileAttributes.put(hash, new HashSet<String>());
                    }

                    profileAttributes.get(hash).add(key);
                }
            }
        }
        return profileAttributes;
    }

    private void loadFromCursor(Cursor cursor){

        if (cursor != null)
        {
            HashMap<String, Set<String>> profileAttributes = groupCursorRows(cursor);
            ArrayList<UserProperty> changes = new ArrayList<>();

            for (Map.Entry<String, Set<String>> entry : profileAttributes.entrySet())
            {
                changes.add(updateAttribute(entry.getKey(), entry.getValue()));
            }


            if (reportEnabled)
            {
                reporter.broadcastChange(new UserProfileData(changes));
            }

            cursor.close();
        }
    }

    public UserProfileData getProfile ()
    {
        ArrayList<UserProperty> attributes = new ArrayList<UserProperty>();
        Iterator<Map.Entry<String, BaseAttribute>> itr = this.attributes.entrySet().iterator();

        while (itr.hasNext())
        {
            Map.Entry<String, BaseAttribute> item = itr.next();
            UserProperty property = ( (BaseAttribute) this.attributes.get(item.getKey()) ).getProperty();

            if (property != null && property.getConfidence() > 0)
                attributes.add(property);
        }

        return new UserProfileData(attributes);
    }

    public void applyConfigChanges (HashMap configs, ConfigType type)
    {
        Iterator<Map.Entry<String, List<ConfigStore>>> modifiedConfigsIterator = configs.entrySet().iterator();
        while (modifiedConfigsIterator.hasNext())
        {
            Map.Entry<String, List<ConfigStore>> entry = modifiedConfigsIterator.next();
            for (int i = 0; i < entry.getValue().size(); i++)
            {
                String hash = ((ConfigStore) entry.getValue().get(i)).getConfigHash();
                ConfigStatus status = ((ConfigStore) entry.getValue().get(i)).getConfigStatus();

                String configID = ((ConfigStore) entry.getValue().get(i)).getConfigId();

                if (status.equals(ConfigStatus.ADDED))
                {
                    if (!attributes.containsKey(hash))
                    {
                        BaseAttribute attribute = new BaseAttribute
                                (hash, configRegistry, profileSource, profileQuery, true);
                        attributes.put(hash, attribute);
                    }
                    else
                    {
                        ( (BaseAttribute) attributes.get(hash) ).version++;
                    }
                    refreshAttribute(hash);
                }
                else if(status.equals(ConfigStatus.REMOVED) && (attributes.get(hash) != null)){
                    BaseAttribute property = (BaseAttribute) attributes.get(hash);
                    if(! TextUtils.isEmpty(configID)){
                        property.attributeKeys.remove(configID);
                    }
                    property.version--;

                    boolean needsDelete = ((BaseAttribute) attributes.get(hash)).version <= 0;

                    if (needsDelete)
                    {
                        attributes.remove(hash);
                        refreshAttribute(hash);
                    }
                }
            }
        }

        if (type.equals(ConfigType.FULL))
        {
            Cursor cursor = profileQuery.isOpen ? profileQuery.db.queryAll(AttributeRow.columns) : null;
            loadFromCursor(cursor);
        }
        else if (type.equals(ConfigType.REFRESH))
        {
            Iterator<Map.Entry<String, BaseAttribute>> itr = attributes.entrySet().iterator();

            while (itr.hasNext())
            {
                Map.Entry<String, BaseAttribute> item = itr.next();
                BaseAttribute attribute = item.getValue();
                attribute.refreshMergedProperty();
                refreshAttribute(item.getKey());
            }
        }
    }
    private static  char gridSize = 5 ;

    private static  char[] codeTable = {};

}
