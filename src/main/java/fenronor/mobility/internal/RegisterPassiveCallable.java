/*
 * Registers a PassiveLocationListener in the hub's passive location registry with a fixed
 * TimedMeasurement of zero time and zero distance, and returns the registry's result.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.PassiveLocationListener;

import java.util.concurrent.Callable;

public final class RegisterPassiveCallable implements Callable<Boolean> {
    private LocationSensorHub owner;
    private PassiveLocationListener listener;

    public RegisterPassiveCallable(LocationSensorHub owner, PassiveLocationListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final Boolean call() throws Exception {
        return owner.passiveLocationListeners.register(listener, new TimedMeasurement(0L, 0.0F));

    }
}
