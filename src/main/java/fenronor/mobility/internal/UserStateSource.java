package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.userstate.ConfidenceLevelThresholds;
import fenronor.pd.service.api.userstate.UserStateConfig;
import fenronor.pd.service.api.userstate.activity.UserStateActivityType;
import fenronor.pd.service.api.userstate.location.UserStateLocationType;
import fenronor.pd.service.userstate.CurrentUserState;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * Stores the user state (the file UserStateTracker writes) and the user-state configuration in
 * the service's private files.
 */
public final class UserStateSource {

    /** Hidden file names; the table is empty. */
    private static char[] charTable = {};

    public Context context;

    private UserStateConfig config;

    public UserStateSource(Context service) {
        this.context = service;
    }

    /** Looks up a hidden string in the (emptied) table: offset params[0], length params[1]. */
    public static String decode(int[] params, String key, boolean flag) {
        return new String(charTable, params[0], params[1]);
    }

    public final CurrentUserState loadCurrentState() {
        Object state = readObject(decode(new int[]{}, "", true).intern());
        return state instanceof CurrentUserState ? (CurrentUserState) state : new CurrentUserState();
    }

    /** The stored configuration; with none stored, no type has thresholds. */
    public final UserStateConfig getConfig() {
        if (config == null) {
            Object stored = readObject(decode(new int[]{}, "", false).intern());
            config = stored instanceof UserStateConfig ? (UserStateConfig) stored
                    : new UserStateConfig(new HashMap<UserStateActivityType, ConfidenceLevelThresholds>(),
                            new HashMap<UserStateLocationType, ConfidenceLevelThresholds>());
        }
        return config;
    }

    public final void storeConfig(UserStateConfig newConfig) {
        ObjectOutputStream out = null;
        try {
            FileOutputStream file = context.openFileOutput(decode(new int[]{}, "", false).intern(), 0);
            out = new ObjectOutputStream(file);
            out.writeObject(newConfig);
        } catch (IOException e) {
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.USER_STATE, e.getMessage());
        } finally {
            close(out);
        }
    }

    public final void updateConfig(UserStateConfig newConfig) {
        config = newConfig;
    }

    private Object readObject(String name) {
        ObjectInputStream in = null;
        try {
            FileInputStream file = context.openFileInput(name);
            in = new ObjectInputStream(file);
            return in.readObject();
        } catch (IOException e) {
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // nothing left to do with a stream that will not close
            }
        }
    }
}
