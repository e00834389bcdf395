/*
 * Removes a PassiveLocationListener from the hub's passive location registry and returns the
 * registry's result, which reflects any stop or restart of the source.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.PassiveLocationListener;

import java.util.concurrent.Callable;

public final class UnregisterPassiveCallable implements Callable<Boolean> {
    private LocationSensorHub owner;
    private PassiveLocationListener listener;

    public UnregisterPassiveCallable(LocationSensorHub owner, PassiveLocationListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final Boolean call() throws Exception {
        return owner.passiveLocationListeners.unregister(listener);
    }
}
