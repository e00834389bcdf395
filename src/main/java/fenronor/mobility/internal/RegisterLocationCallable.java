/*
 * Registers a LocationListener in the hub's GPS location registry with a fixed TimedMeasurement of
 * zero time and zero distance, so callers cannot choose an interval.
 */
package fenronor.mobility.internal;

import android.location.LocationListener;

import java.util.concurrent.Callable;

public final class RegisterLocationCallable implements Callable<Boolean> {
    private LocationSensorHub owner;
    private LocationListener listener;

    public RegisterLocationCallable(LocationSensorHub owner, LocationListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final Boolean call() throws Exception {
        return owner.gpsLocationListeners.register(listener, new TimedMeasurement(0L, 0.0F));
    }
}
