package fenronor.mobility.internal;

import android.location.Location;

public final class LocationData
        extends SensorData {
    public Location location;
}
