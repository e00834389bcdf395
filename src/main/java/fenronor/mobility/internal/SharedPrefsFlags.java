package fenronor.mobility.internal;

import android.content.SharedPreferences;

/**
 * A utility for reading and storing flags in {@link android.content.SharedPreferences}
 */
public final class SharedPrefsFlags {
    private static char[] table = {};

    /**
     * @param sharedPreferences the target SharedPreferences
     * @return the flag's value
     */
    public static boolean isEnabled(SharedPreferences sharedPreferences) {
        if (sharedPreferences != null && sharedPreferences.contains(decode(new int[]{}, "").intern())) {
            return sharedPreferences.getBoolean(decode(new int[]{}, "").intern(), false);
        }
        if (sharedPreferences != null && !sharedPreferences.contains(decode(new int[]{}, "").intern())) {
            return true;
        }
        return sharedPreferences != null && !sharedPreferences.getBoolean(decode(new int[]{}, "").intern(), false);
    }

    /**
     * Removes the old key if exist and returns the flag's value.
     *
     * @param sharedPreferences the target SharedPreferences
     * @return the flag's value
     */
    public static boolean migrateAndRead(SharedPreferences sharedPreferences) {
        if (sharedPreferences.contains(decode(new int[]{}, "").intern())) {
            removeLegacyKey(sharedPreferences);
            return sharedPreferences.getBoolean(decode(new int[]{}, "").intern(), false);
        }
        if (sharedPreferences.contains(decode(new int[]{}, "").intern())) {
            storeFlag(sharedPreferences, !sharedPreferences.getBoolean(decode(new int[]{}, "").intern(), true));
            removeLegacyKey(sharedPreferences);

        } else {
            storeFlag(sharedPreferences, true);
        }
        return sharedPreferences.getBoolean(decode(new int[]{}, "").intern(), false);
    }

    private static void removeLegacyKey(SharedPreferences sharedPreferences) {
        if (sharedPreferences.contains(decode(new int[]{}, "").intern())) {
            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
            sharedPreferencesEditor.remove(decode(new int[]{}, "").intern());
            sharedPreferencesEditor.commit();
        }
    }

    /**
     * @param sharedPreferences the target SharedPreferences
     * @return the flag's value
     */
    public static boolean getStoredFlag(SharedPreferences sharedPreferences) {
        return sharedPreferences.getBoolean(decode(new int[]{}, "").intern(), false);
    }

    /**
     * Store the new flag.
     *
     * @param sharedPreferences the target SharedPreferences
     * @param value             the new flag's value
     */
    public static void storeFlag(SharedPreferences sharedPreferences, boolean value) {
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putBoolean(decode(new int[]{}, "").intern(), value);
        sharedPreferencesEditor.commit();
    }

    /**
     * @param sharedPreferences the target SharedPreferences
     * @return the flag's value ( default is true )
     */
    public static boolean getDefaultTrueFlag(SharedPreferences sharedPreferences) {
        return sharedPreferences.getBoolean(decode(new int[]{}, "").intern(), true);
    }

    /**
     * Store the new flag.
     *
     * @param sharedPreferences the target SharedPreferences
     * @param value             the new flag's value
     */
    public static void saveFlag(SharedPreferences sharedPreferences, boolean value) {
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putBoolean(decode(new int[]{}, "").intern(), value);
        sharedPreferencesEditor.commit();
    }

    /**
     * Decodes an obfuscated string constant from the character table.
     * params holds offset, length, shift and rotation; mask marks the chars that get an extra bit.
     */
    private static String decode(int[] params, String mask) {
        try {
            byte[] flags = mask.getBytes("");
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] source = new char[length];
            System.arraycopy(table, offset, source, 0, length);
            char[] result;
            if (flags != null) {
                result = new char[length];
                char previous = '\0';
                for (int j = 0; j < length; j++) {
                    if (flags[j] == 1) {
                        result[j] = (char) ((source[j] << 1) + 1 - previous);
                    } else {
                        result[j] = (char) ((source[j] << 1) - previous);
                    }
                    previous = result[j];
                }
            } else {
                result = source;
            }
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(result, 0, copy, 0, length);
                System.arraycopy(copy, 0, result, length - rotation, rotation);
                System.arraycopy(copy, rotation, result, 0, length - rotation);
            }
            if (shift > 0) {
                for (int j = 0; j < length; j++) {
                    result[j] -= shift;
                }
            }
            return new String(result);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without wrapping it or declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
