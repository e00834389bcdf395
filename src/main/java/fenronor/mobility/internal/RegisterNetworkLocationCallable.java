/*
 * Registers a LocationListener in the hub's network location registry. The caller's minTime and
 * minDistance become its TimedMeasurement request, which the registry combines with the requests
 * of other listeners before deciding whether to restart the source.
 */
package fenronor.mobility.internal;

import android.location.LocationListener;

import java.util.concurrent.Callable;

public final class RegisterNetworkLocationCallable implements Callable<Boolean> {
    private LocationSensorHub owner;
    private LocationListener listener;
    private long minTime;
    private float minDistance;

    public RegisterNetworkLocationCallable(LocationSensorHub owner, LocationListener listener, long minTime, float minDistance) {
        this.owner = owner;
        this.listener = listener;
        this.minTime = minTime;
        this.minDistance = minDistance;
    }

    @Override
    public final Boolean call() throws Exception {
        return owner.networkLocationListeners.register(listener, new TimedMeasurement(minTime, minDistance));
    }
}
