/*
 * Removes an AccelerometerListener from the hub's sensor registry. It undoes
 * RegisterSensorDelayCallable and is the callable behind unregisterSensorListener.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.AccelerometerListener;

import java.util.concurrent.Callable;

public final class UnregisterSensorCallable implements Callable<Boolean> {
    private LocationSensorHub owner;
    private AccelerometerListener listener;

    public UnregisterSensorCallable(LocationSensorHub owner, AccelerometerListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final Boolean call() throws Exception {
        return owner.sensorListeners.unregister(listener);
    }
}
