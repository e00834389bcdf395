/*
 * Copies the first three values, the event timestamp and the wall-clock time of each sensor event
 * into the registry's shared motion reading. It then forwards every callback to the registered
 * listeners.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.sensors.SensorType;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public final class MotionSensorHandler extends ListenerGroup<SensorEventListener> {
    public MotionSensorHandler(SensorDataRegistry owner_) {
        super(owner_);
    }

    @Override
    public final SensorEventListener getListener() {
        return listener;
    }

    private final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // The event must carry at least three values; fewer throw
            // ArrayIndexOutOfBoundsException.
            float rotationX = event.values[0];
            float rotationY = event.values[1];
            float rotationZ = event.values[2];
            long sensorTime = event.timestamp;
            SensorReading reading = (SensorReading) owner.dataByType.get(SensorType.MOTION);
            // elapsed and timestamp come from two separate clock calls, so they can differ by a
            // millisecond.
            long elapsed = System.currentTimeMillis();
            reading.timestamp = System.currentTimeMillis();
            // Values 0, 1 and 2 go into the fields bearing, accuracy and speed, in that order.
            reading.bearing = rotationX;
            reading.accuracy = rotationY;
            reading.speed = rotationZ;
            // This is the sensor event's own timestamp, in nanoseconds on Android, not wall-clock
            // milliseconds.
            reading.time = sensorTime;
            reading.elapsed = elapsed;

            for(SensorEventListener listener : listeners) {
                listener.onSensorChanged(event);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            for(SensorEventListener listener : listeners) {
                listener.onAccuracyChanged(sensor, accuracy);
            }
        }
    };
}
