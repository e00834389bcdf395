/*
 * Configures LocationManagerProvider with a provider key, which that class passes to
 * isProviderEnabled and requestLocationUpdates. Both the key and getName come from decode. decode
 * slices the static table rather than reading its string's characters, rebuilds each value from a
 * running difference, then rotates it, optionally reverses it and finally subtracts an offset.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.location.LocationManager;

public final class NetworkLocationProvider extends LocationManagerProvider {
    private static char[] table = {};
    // scrambling state; advanced on calls but never changes a result
    private static int stateCounter = 0;
    private static int stateSeed = 1;

    public NetworkLocationProvider(MobilityService context, LocationManager locationManager, NetworkLocationHandler listener) {
        super(context, locationManager, listener, decode(new int[]{}, "", false).intern());
    }

    @Override
    public final String getName() {
        return decode(new int[]{}, "", true).intern();
    }

    // rebuilds characters from the table, then optionally rotates, reverses and offsets them
    private static String decode(int[] params, String str, boolean reverse) {
        try {
            byte[] bits = str.getBytes("");
            int start = params[0];
            int length = params[1];
            int offset = params[2];
            int rotation = params[3];
            char[] source = table;
            char[] chars = new char[length];
            System.arraycopy(source, start, chars, 0, length);
            char[] result;
            if (bits == null) {
                result = chars;
            } else {
                result = new char[length];
                char previous = '\0';
                for (int i = 0; i < length; i++) {
                    int next = stateCounter + 41;
                    stateSeed = next % 128;
                    // Each output is twice the table char plus the bit, minus the previous output.
                    // Table 50 with bit 1 after nothing gives 101; table 60 with bit 0 then gives
                    // 120 - 101 = 19.
                    if (bits[i] == 1) {
                        result[i] = (char) ((chars[i] << 1) + 1 - previous);
                    } else {
                        result[i] = (char) ((chars[i] << 1) - previous);
                    }
                    previous = result[i];
                }
            }
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(result, 0, copy, 0, length);
                System.arraycopy(copy, 0, result, length - rotation, rotation);
                System.arraycopy(copy, rotation, result, 0, length - rotation);
            }
            if (reverse) {
                char[] reversed = new char[length];
                for (int i = 0; i < length; i++) {
                    int next = stateSeed + 11;
                    stateCounter = next % 128;
                    reversed[i] = result[length - i - 1];
                }
                result = reversed;
            }
            if (offset > 0) {
                for (int i = 0; i < length; i++) {
                    result[i] -= offset;
                }
            }
            return new String(result);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
