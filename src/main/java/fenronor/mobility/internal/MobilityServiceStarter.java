/*
 * Starts MobilityService with an explicit Intent that carries an action, optional extras and the
 * name of the StartServiceSource that asked for the start. startServiceWithAction builds and sends
 * the intent, and the other two start methods call it with a fixed action. getSource reads the
 * source name back from a received intent under the same extra key. The call is logged before the
 * intent is sent.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.util.StartServiceSource;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class MobilityServiceStarter {

	/**
	 * Key that decodeString XORs into every char it decodes.
	 */
	private static long DEC_MAGIC = 6634125403793943235L;

	MobilityServiceStarter() {
	}

    public static void startServiceWithAction(final Context context,
                                              final String action, final StartServiceSource src,
                                              final Bundle bundle) {

        // src is checked before action; either one being null throws before any intent is built or
        // anything is logged.
        switch (src == null ? 3 : 1) {
            case 3:
                throw new NullPointerException(decodeString("").intern());
            default:
                switch (action == null ? 69 : 95) {
                    case 69:
                        throw new NullPointerException(decodeString("").intern());
                }
        }

        // The enum name is stored rather than the enum, so getSource can rebuild it with valueOf.
        final String sourceName = src.name();

        final Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(action);

        LogManager.getInstance().log(ServiceLoggingSettings.LogType.GENERAL, decodeString("").intern() + action, decodeString("").intern() + sourceName,
                decodeString("").intern() + AppUtils.bundleToString(bundle));

        // Extras are copied only when a bundle is given.
        switch (bundle == null ? 1 : 0) {
            case 0:
                intent.putExtras(bundle);
        }
        // Put after putExtras, so a bundle entry under the same key is replaced by the source
        // name.
        intent.putExtra(decodeString("").intern(), sourceName);
        context.startService(intent);
    }

    /**
     * The source that a start intent names, under the extra that startServiceWithAction puts.
     */
    public static StartServiceSource getSource(final Intent intent) {
        final String sourceName = intent.getStringExtra(decodeString("").intern());
        // A missing extra gives null, while a name that is not a StartServiceSource constant makes
        // valueOf throw IllegalArgumentException.
        return sourceName == null ? null : StartServiceSource.valueOf(sourceName);
    }

    /**
     * Starts the service with a fixed action and the given extras.
     */
    public static void startServiceWithBundle(final Context ctx,
                                              final StartServiceSource src, final Bundle bundle) {
        startServiceWithAction(ctx,
            decodeString("").intern(), src,
            bundle);
    }

    /**
     * Starts the service with a fixed action and no extras.
     */
    public static void startService(final Context ctx,
                                    final StartServiceSource src) {
        startServiceWithAction(ctx,
            decodeString("").intern(), src,
            null);
    }

    /**
     * Decodes an obfuscated string: each char after the first is XORed with
     * its index times the first char and with the key.
     */
    private static String decodeString(final String str) {
        final char[] c = str.toCharArray();
        // The first char is the key and is dropped from the output.
        final char key = c[0];

        final char[] s = new char[c.length - 1];

        int i = 1;
        while (true) {
            switch (i < c.length ? 0 : 1) {
                case 1:
                    return new String(s);

                default:
                    // The XOR mixes the int key * i with the long DEC_MAGIC, and the cast keeps
                    // the low 16 bits.
                    s[i-1] = (char) (c[i] ^ ((key * i) ^ DEC_MAGIC));
            }
            i++;
        }
    }
}
