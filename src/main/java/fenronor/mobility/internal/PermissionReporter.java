package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;

public final class PermissionReporter {
    private static char[] xorKeys = {};
    private static long xorSeed = -2259701229193617759L;

    public static void reportPermissions(MobilityService service) {
        StringBuilder b = (new StringBuilder()).append(decode(0, '\u2331', 39).intern()).append(decode(39, '\0', 4).intern());
        String s;
        StringBuilder b1;
        switch (service.checkCallingOrSelfPermission(decode(0, '\u2331', 39).intern()) == 0 ? 0 : 1) {
            default:
                s = decode(43, '\u81b0', 7).intern();
                break;

            case 1:
                s = decode(50, '\uea75', 6).intern();
                break;
        }
        b1 = b.append(s).append(decode(56, '\0', 1).intern()).append(decode(57, '\0', 27).intern()).append(decode(39, '\0', 4).intern());
        switch (service.checkCallingOrSelfPermission(decode(57, '\0', 27).intern()) == 0 ? 9 : 27) {
            default:
                s = decode(43, '\u81b0', 7).intern();
                break;

            case 27:
                s = decode(50, '\uea75', 6).intern();
                break;
        }
        b1 = b1.append(s).append(decode(56, '\0', 1).intern()).append(decode(84, '\u3ffa', 28).intern()).append(decode(39, '\0', 4).intern());
        switch (service.checkCallingOrSelfPermission(decode(112, '\0', 28).intern()) == 0 ? 0 : 1) {
            default:
                s = decode(50, '\uea75', 6).intern();
                break;

            case 0:
                s = decode(43, '\u81b0', 7).intern();
                break;
        }
        b1 = b1.append(s).append(decode(56, '\0', 1).intern()).append(decode(140, '\u031b', 39).intern()).append(decode(39, '\0', 4).intern());
        switch (service.checkCallingOrSelfPermission(decode(140, '\u031b', 39).intern()) == 0 ? 84 : 46) {
            default:
                s = decode(50, '\uea75', 6).intern();
                break;

            case 84:
                s = decode(43, '\u81b0', 7).intern();
                break;
        }
        b1 = b1.append(s).append(decode(56, '\0', 1).intern()).append(decode(179, '\u8f8b', 36).intern()).append(decode(39, '\0', 4).intern());
        switch (service.checkCallingOrSelfPermission(decode(179, '\u8f8b', 36).intern()) == 0 ? 79 : 78) {
            default:
                s = decode(50, '\uea75', 6).intern();
                break;

            case 79:
                s = decode(43, '\u81b0', 7).intern();
                break;
        }
        b1 = b1.append(s).append(decode(56, '\0', 1).intern()).append(decode(215, '\u1a9a', 41).intern()).append(decode(39, '\0', 4).intern());
        switch (service.checkCallingOrSelfPermission(decode(215, '\u1a9a', 41).intern()) == 0 ? 0 : 1) {
            default:
                s = decode(43, '\u81b0', 7).intern();
                break;

            case 1:
                s = decode(50, '\uea75', 6).intern();
                break;
        }
        b1 = b1.append(s).append(decode(56, '\0', 1).intern()).append(decode(256, '\0', 41).intern()).append(decode(39, '\0', 4).intern());
        switch (service.checkCallingOrSelfPermission(decode(256, '\0', 41).intern()) == 0 ? 91 : 23) {
            default:
                s = decode(50, '\uea75', 6).intern();
                break;

            case 91:
                s = decode(43, '\u81b0', 7).intern();
                break;
        }
        b1 = b1.append(s).append(decode(56, '\0', 1).intern()).append(decode(297, '\u666f', 32).intern()).append(decode(39, '\0', 4).intern());
        switch (service.checkCallingOrSelfPermission(decode(297, '\u666f', 32).intern()) == 0 ? 0 : 1) {
            default:
                s = decode(50, '\uea75', 6).intern();
                break;

            case 0:
                s = decode(43, '\u81b0', 7).intern();
                break;
        }
        b1.append(s);
        String s1 = decode(329, '\u4f44', 29).intern();
        Object args[] = new Object[1];
        args[0] = b.toString();
        LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, s1, args);
    }

    private static String decode(int i, char c, int j) {
        char chars[] = new char[j];
        int k = 0;
        do {
            if (k >= j)
                return new String(chars);
            chars[k] = (char) (int) ((long) (xorKeys[i + k] ^ k * xorSeed) ^ (long) c);
            k++;
        } while (true);
    }
}
