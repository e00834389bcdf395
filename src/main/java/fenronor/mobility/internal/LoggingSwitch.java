package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.content.Context;
import android.content.SharedPreferences;

public final class LoggingSwitch
{
    private static char[] xorKeys = {};
    private static long xorSeed = 5914601306595077374L;

    private static String enabledKey = decode(9).intern();

    public static boolean isEnabled(Context context)
    {
        boolean enabled = true;

        SharedPreferences prefs = context.getSharedPreferences(decode(0).intern(), Context.MODE_PRIVATE);
        if (prefs != null) {
            enabled = prefs.getBoolean(enabledKey, true);
        }

        return enabled;
    }

    public static void setEnabled(MobilityService service, boolean value)
    {
        SharedPreferences prefs = service.getSharedPreferences(decode(0).intern(), Context.MODE_PRIVATE);

        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(enabledKey, value);
            editor.commit();
        }
    }

    private static String decode(int offset) {
        char[] bytes = new char[9];
        for (int i = 0; i < 9; i++){
            bytes[i] = (char)(xorKeys[offset + i] ^ i * xorSeed);
        }

        return new String(bytes);
    }
}
