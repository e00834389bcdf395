package fenronor.mobility.internal;

import android.location.Location;

public final class LocationData
        extends SensorData {
    public Location location;
    public float speed;
    public float bearing;
    public float accuracy;
}
