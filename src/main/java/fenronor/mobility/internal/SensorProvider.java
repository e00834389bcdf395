/*
 * Watches the device's pressure sensor through SensorManager. It registers the group's listener at
 * normal rate after the base start succeeds and unregisters it after the base stop succeeds.
 */
package fenronor.mobility.internal;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.io.UnsupportedEncodingException;

public abstract class SensorProvider extends ProviderBase {
    private ListenerGroup listenerHolder;
    private final int sensorType;
    private SensorManager sensorManager;
    private Sensor sensor;

    public SensorProvider(SensorManager sensorManager, ListenerGroup listener) {
        this.sensorType = Sensor.TYPE_PRESSURE;
        this.sensorManager = sensorManager;
        this.listenerHolder = listener;
    }

    @Override
    public final boolean isAvailable() {
        // Caches the sensor found here. start depends on it, and the base start calls isAvailable
        // first, which refreshes it.
        this.sensor = this.sensorManager.getDefaultSensor(this.sensorType);
        return this.sensor != null;
    }

    @Override
    public final boolean start(Measurement settings) throws UnsupportedEncodingException {
        return super.start(settings) && this.sensor != null && this.sensorManager.registerListener((SensorEventListener) this.listenerHolder.getListener(), this.sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public final boolean stop() throws UnsupportedEncodingException {
        if (!super.stop()) {
            return false;
        }
        // The group's listener must be a SensorEventListener, or the cast throws.
        this.sensorManager.unregisterListener((SensorEventListener) this.listenerHolder.getListener());
        return true;
    }
}
