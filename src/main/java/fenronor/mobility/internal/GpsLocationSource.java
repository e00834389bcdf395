/*
 * Sets up a LocationManagerProvider with a fixed, decoded provider string, and reports a decoded
 * display name from getName.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.location.LocationManager;

public final class GpsLocationSource extends LocationManagerProvider {

    public GpsLocationSource(MobilityService service, LocationManager manager, GpsLocationHandler handler) {
        super(service, manager, handler, decodeString("").intern());
    }

    @Override
    public final String getName() {
        return decodeString("").intern();
    }

    private static long xorKey = -4472926632441451917L;


    /**
     * Takes the first input character as a seed, then XORs each later character with its index
     * times the seed and with the low 32 bits of xorKey, so the output is one character shorter
     * than the input.
     */
    private static String decodeString(String string) {
        char[] str = string.toCharArray();
        int hashval = str[0];
        char[] charArray = new char[str.length - 1];
        for (int index = 1; index < str.length; index++) {
            charArray[index - 1] = (char) (str[index] ^ index * hashval ^ (int) xorKey);
        }
        return new String(charArray);
    }

}
