/*
 * Registers an AccelerometerListener in the hub's sensor registry with a SensorRateConfig built
 * from the sensor type and delay. The constructor takes the listener before the sensor type, so
 * argument order matters at call sites.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.AccelerometerListener;

import java.util.concurrent.Callable;

public final class RegisterSensorDelayCallable implements Callable<Boolean> {
    private LocationSensorHub owner;
    private int sensorType;
    private AccelerometerListener listener;
    private int delay;

    public RegisterSensorDelayCallable(LocationSensorHub owner, AccelerometerListener listener, int sensorType, int delay) {
        this.owner = owner;
        this.sensorType = sensorType;
        this.listener = listener;
        this.delay = delay;
    }

    @Override
    public final Boolean call() throws Exception {
        return owner.sensorListeners.register(listener, new SensorRateConfig(sensorType, delay));
    }
}
