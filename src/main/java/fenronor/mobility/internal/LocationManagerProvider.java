package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;

import java.io.UnsupportedEncodingException;
import java.util.List;

public abstract class LocationManagerProvider extends ProviderBase {
    private static char gridSize = '\u0006';
    private static char[] table = {};
    // scrambling state; advanced on calls but never changes a result
    private static int stateCounter = 0;
    private static int stateSeed = 1;

    private ListenerGroup<LocationListener> listenerRegistry;

    private String providerName;

    private Context context;

    private LocationManager locationManager;

    public LocationManagerProvider(MobilityService context, LocationManager locationManager, ListenerGroup listener, String key) {
        this.context = context;
        this.locationManager = locationManager;
        this.listenerRegistry = listener;
        this.providerName = key;
    }

    // decodes character pairs through the square lookup table
    private static String decode(String s, int length, byte shift) {
        int next = stateSeed + 89;
        stateCounter = next % 128;
        char[] source = s.toCharArray();
        char[] grid = table;
        char size = gridSize;
        char[] result = new char[length];
        // an odd length leaves a last character that is only shifted
        if (length % 2 != 0) {
            next = stateSeed + 67;
            stateCounter = next % 128;
            length--;
            result[length] = (char) (source[length] - shift);
        }
        if (length > 1) {
            for (int i = 0; i < length; i += 2) {
                next = stateSeed + 97;
                stateCounter = next % 128;
                char first = source[i];
                char second = source[i + 1];
                if (first == second) {
                    result[i] = (char) (first - shift);
                    result[i + 1] = (char) (second - shift);
                    continue;
                }
                int row1 = first / size;
                int col1 = first % size;
                int row2 = second / size;
                int col2 = second % size;
                if (col1 == col2) {
                    int prevRow1 = (row1 + size - 1) % size;
                    int prevRow2 = (row2 + size - 1) % size;
                    result[i] = grid[prevRow1 * size + col1];
                    result[i + 1] = grid[prevRow2 * size + col2];
                } else if (row1 == row2) {
                    int prevCol1 = (col1 + size - 1) % size;
                    int prevCol2 = (col2 + size - 1) % size;
                    result[i] = grid[prevCol1 + row1 * size];
                    result[i + 1] = grid[prevCol2 + row2 * size];
                } else {
                    result[i] = grid[row1 * size + col2];
                    result[i + 1] = grid[col1 + row2 * size];
                }
            }
        }
        return new String(result);
    }

    @Override
    public final boolean isAvailable() {
        switch (!AppUtils.hasPermission(this.context, decode("", 39, (byte) 92).intern()) ? 0 : 1) {
            case 0:
                return false;
            default:
                final String requiredProvider = decode("", 3, (byte) 91).intern();
                final List<String> allProviders = this.locationManager.getAllProviders();
                boolean found = false;
                if (allProviders != null) {
                    for (String name : allProviders) {
                        if (name.equals(requiredProvider)) {
                            LocationProvider provider = this.locationManager.getProvider(name);
                            if (provider != null && provider.getName().equals(requiredProvider)) {
                                found = true;
                                break;
                            }
                        }
                    }
                }
                if (!found) {
                    return false;
                }
                int next = stateCounter + 89;
                stateSeed = next % 128;
                return this.locationManager.isProviderEnabled(this.providerName);
        }
    }

    @Override
    public final boolean start(Measurement sensorConfig) throws UnsupportedEncodingException {
        switch (super.start(sensorConfig) ? 'Z' : '>') {
            case '>':
                return false;
            default:
                final TimedMeasurement timedMeasurement = (TimedMeasurement) sensorConfig;
                this.locationManager.requestLocationUpdates(this.providerName, timedMeasurement.timestamp, timedMeasurement.value, this.listenerRegistry.getListener());
                LogManager.getInstance().log(ServiceLoggingSettings.LogType.PROVIDERS, this.providerName, decode("", 12, (byte) 113).intern());
                return true;
        }
    }

    @Override
    public final boolean stop() throws UnsupportedEncodingException {
        switch (super.stop() ? 'Q' : '\u0000') {
            case '\u0000': {
                int next = stateSeed + 5;
                stateCounter = next % 128;
                return false;
            }
            default:
                this.locationManager.removeUpdates(this.listenerRegistry.getListener());
                LogManager.getInstance().log(ServiceLoggingSettings.LogType.PROVIDERS, this.providerName, decode("", 14, (byte) 2).intern());
                return true;
        }
    }
}
