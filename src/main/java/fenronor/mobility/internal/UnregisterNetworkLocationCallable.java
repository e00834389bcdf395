/*
 * Removes a LocationListener from the hub's network location registry and returns the Boolean that
 * the registry's unregister produces for that listener.
 */
package fenronor.mobility.internal;

import android.location.LocationListener;

import java.util.concurrent.Callable;

public final class UnregisterNetworkLocationCallable implements Callable<Boolean> {
    private LocationSensorHub owner;
    private LocationListener listener;

    public UnregisterNetworkLocationCallable(LocationSensorHub owner, LocationListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final Boolean call() throws Exception {
        return owner.networkLocationListeners.unregister(listener);
    }
}
