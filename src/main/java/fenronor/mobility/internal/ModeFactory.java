/*
 * Builds the working state for one mode. createMode creates a POI store named after the mode,
 * picks a task descriptor for the mode, builds a request throttle from the store and the
 * descriptor's radius, and wraps all four in a WorkModeState. Only modes a and b are accepted. A
 * private helper turns an encoded string into text two chars at a time using four static char
 * keys.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.poi.WorkMode;

public final class ModeFactory {
    private static char key4 = '\u8d22';
    private static char key1 = '\u363c';
    private static char key3 = '\uec6a';
    private static char key2 = '\u747d';

    public static WorkModeState createMode(MobilityService owner, WorkMode mode) {
        final PoiStore poiStore = new PoiStore(owner, mode.name());
        TaskDescriptor desc = null;
        // The descriptor has to be chosen before the throttle is built, because its radiusKm field
        // is read when the throttle is constructed.
        switch (mode) {
            case b:
                desc = new LookupKey();
                break;
            case a:
                desc = new WalkingMode();
                break;
            default:
                throw new IllegalStateException(decode("").intern() + mode);
        }
        final RequestThrottle throttle = new RequestThrottle(poiStore, desc.radiusKm);
        return new WorkModeState(throttle, poiStore, desc, mode);
    }

    // Decodes an obfuscated string two chars at a time; the first decoded char holds the length.
    private static String decode(String s) {
        char[] in = s.toCharArray();
        char[] out = new char[in.length];
        char[] pair = new char[2];
        // The input is read in pairs, so it must have an even length. The first output char gives
        // how many chars are returned, counted from index 1.
        for (int i = 0; i < in.length; i += 2) {
            pair[0] = in[i];
            pair[1] = in[i + 1];
            CharBlockDecipher.decipher(pair, key1, key2, key3, key4);
            out[i] = pair[0];
            out[i + 1] = pair[1];
        }
        return new String(out, 1, out[0]);
    }
}
