/*
 * Checks whether a location provider can be used and attaches a GPS status listener while it runs.
 * isAvailable needs three things in turn: the process holds a permission, LocationManager lists a
 * provider under a decoded name and returns it from getProvider, and that provider is enabled.
 * start and stop run ProviderBase first, which calls isAvailable and logs. Only when that succeeds
 * do they add or remove the status handler's listener. The permission, the provider name and the
 * getName result all come from decode with fixed arguments.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.location.LocationManager;
import android.location.LocationProvider;

import java.io.UnsupportedEncodingException;
import java.util.List;

public final class GpsProvider extends ProviderBase {
    /**
     * Subtracted from every character in decode after the offset is added, so a call's net shift
     * is offset minus 5.
     */
    private static int charShift = 5;
    // scrambling state; advanced on calls but never changes a result
    private static int stateCounter = 0;
    private static int stateSeed = 1;

    private MobilityService service;

    private GpsStatusHandler statusHandler;

    private LocationManager locationManager;

    public GpsProvider(MobilityService context, LocationManager locationManager, GpsStatusHandler listener) {
        this.service = context;
        this.locationManager = locationManager;
        this.statusHandler = listener;
    }

    /**
     * Granted only when checkCallingOrSelfPermission returns 0, the platform's PERMISSION_GRANTED
     * value; any Throwable from the check counts as not granted.
     */
    private boolean isPermissionGranted(String permission) {
        boolean granted = false;
        try {
            if (this.service.checkCallingOrSelfPermission(permission) == 0) {
                granted = true;
            }
        } catch (Throwable th) {
        }
        return granted;
    }

    /**
     * The name must appear in the provider list and also on the object getProvider returns; a null
     * list means false.
     */
    private boolean hasProvider(String name) {
        List<String> providers = this.locationManager.getAllProviders();
        if (providers == null) {
            return false;
        }
        for (String providerName : providers) {
            if (providerName.equals(name)) {
                LocationProvider provider = this.locationManager.getProvider(providerName);
                if (provider != null && provider.getName().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean isAvailable() {
        boolean available = false;
        // A denied permission maps to case 1, which has no branch, so control falls through to
        // return false.
        switch (isPermissionGranted(decode("", 39, 93, 19, true).intern()) ? 0 : 1) {
            case 0: {
                int next = stateSeed + 9;
                stateCounter = next % 128;
                switch (hasProvider(decode("", 3, 115, 2, false).intern()) ? ':' : 'N') {
                    case 'N':
                        break;
                    case ':':
                        switch (this.locationManager.isProviderEnabled(decode("", 3, 115, 2, false).intern()) ? '0' : '!') {
                            case '!':
                                break;
                            case '0':
                                next = stateSeed + 115;
                                stateCounter = next % 128;
                                available = true;
                                return available;
                        }
                }
                break;
            }
        }
        return available;
    }

    @Override
    public final boolean start(Measurement settings) throws UnsupportedEncodingException {
        if (super.start(settings)) {
            // The listener is added only after the base start succeeds, which happens only when
            // isAvailable is true.
            this.locationManager.addGpsStatusListener(this.statusHandler.listener);
            return true;
        }
        return false;
    }

    @Override
    public final boolean stop() throws UnsupportedEncodingException {
        if (!super.stop()) {
            return false;
        }
        this.locationManager.removeGpsStatusListener(this.statusHandler.listener);
        return true;
    }

    @Override
    public final String getName() {
        return decode("", 9, 102, 1, true).intern();
    }

    // shifts each character, then optionally rotates and reverses the result
    private static String decode(String s, int length, int offset, int rotation, boolean reverse) {
        int next = stateSeed + 71;
        stateCounter = next % 128;
        char[] source = s.toCharArray();
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            next = stateCounter + 5;
            stateSeed = next % 128;
            result[i] = (char) (source[i] + offset);
            result[i] -= charShift;
        }
        if (rotation > 0) {
            next = stateCounter + 25;
            stateSeed = next % 128;
            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            System.arraycopy(copy, 0, result, length - rotation, rotation);
            System.arraycopy(copy, rotation, result, 0, length - rotation);
        }
        if (reverse) {
            next = stateSeed + 17;
            stateCounter = next % 128;
            char[] reversed = new char[length];
            for (int i = 0; i < length; i++) {
                reversed[i] = result[length - i - 1];
            }
            result = reversed;
        }
        return new String(result);
    }
}
