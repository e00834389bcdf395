package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.hardware.SensorManager;
import android.location.LocationManager;

/** What LocationSensorHub's sources are built from: the service, the system managers and the data registry. */
public final class SensorHub {

    public final MobilityService service;
    public final LocationManager locationManager;
    public final LocationSensorHub owner;
    public final SensorManager sensorManager;
    public final SensorDataRegistry sensorState;

    public SensorHub(MobilityService service, LocationManager locationManager, LocationSensorHub owner,
                     SensorManager sensorManager, SensorDataRegistry sensorState) {
        this.service = service;
        this.locationManager = locationManager;
        this.owner = owner;
        this.sensorManager = sensorManager;
        this.sensorState = sensorState;
    }
}
