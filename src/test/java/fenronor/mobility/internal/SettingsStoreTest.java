package fenronor.mobility.internal;

import static org.junit.Assert.assertEquals;

import fenronor.pd.service.usersleepdetection.UserSleepDetection.UserSleepStateInfo;
import fenronor.pd.service.usersleepdetection.UserSleepState;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * save and load stop at the settings file's name (hidden text); these check the rule they rest on: the
 * properties as save writes them and load reads them back, read through the typed getters.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    @Test
    public void savedSettingsAreReadBackTyped() throws Exception {
        SettingsStore store = SettingsStore.getInstance();
        store.properties = new Properties();
        UserSleepStateInfo sleep = new UserSleepStateInfo();
        sleep.state = UserSleepState.ASLEEP;
        sleep.timestamp = 123L;
        ByteArrayOutputStream object = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(object)) {
            out.writeObject(sleep);
        }
        store.properties.setProperty("count", "42");
        store.properties.setProperty("since", "9000000000");
        store.properties.setProperty("ratio", "0.5");
        store.properties.setProperty("on", "true");
        store.properties.setProperty("sleep", Base64.encodeToString(object.toByteArray(), Base64.DEFAULT));
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        store.properties.store(file, "");

        store.properties = new Properties();
        store.properties.load(new ByteArrayInputStream(file.toByteArray()));

        assertEquals(42, store.getInt("count", 0));
        assertEquals(9000000000L, store.getLong("since", 0L));
        assertEquals(0.5f, store.getFloat("ratio", 0f), 0f);
        assertEquals(true, store.getBoolean("on", false));
        UserSleepStateInfo back = (UserSleepStateInfo) store.getObject("sleep");
        assertEquals(UserSleepState.ASLEEP, back.state);
        assertEquals(123L, back.timestamp);
    }

    @Test
    public void unreadableOrMissingSettingGivesTheDefault() {
        SettingsStore store = SettingsStore.getInstance();
        store.properties = new Properties();
        store.properties.setProperty("count", "4x");
        assertEquals(7, store.getInt("count", 7));
        assertEquals(8L, store.getLong("count", 8L));
        assertEquals(9.5, store.getDouble("missing", 9.5), 0.0);
    }
}
