/*
 * When called, registers a GpsStatusListener in the hub's GPS status registry with a fresh
 * NeverMatcher as its request, and returns true only if the registry accepted the listener.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.GpsStatusListener;

import java.util.concurrent.Callable;

public final class RegisterGpsStatusCallable implements Callable<Boolean> {
    private LocationSensorHub owner;
    private GpsStatusListener listener;

    public RegisterGpsStatusCallable(LocationSensorHub owner, GpsStatusListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final Boolean call() throws Exception {
        return owner.gpsStatusListeners.register(listener, new NeverMatcher());
    }
}
