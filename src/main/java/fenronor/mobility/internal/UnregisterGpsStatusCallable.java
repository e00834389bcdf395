/*
 * Removes a GpsStatusListener from the hub's GPS status registry and returns the registry's
 * result, which can come from stopping the source or from restarting it.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.GpsStatusListener;

import java.util.concurrent.Callable;

public final class UnregisterGpsStatusCallable implements Callable<Boolean> {
    private LocationSensorHub owner;
    private GpsStatusListener listener;

    public UnregisterGpsStatusCallable(LocationSensorHub owner, GpsStatusListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final Boolean call() throws Exception {
        return owner.gpsStatusListeners.unregister(listener);
    }
}
