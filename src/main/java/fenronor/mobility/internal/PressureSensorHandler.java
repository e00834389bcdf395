/*
 * Turns barometric pressure readings into an altitude and stores both in the registry's pressure
 * sample. Readings outside a fixed range are not stored, yet every event is still forwarded to the
 * registered listeners.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.sensors.SensorType;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class PressureSensorHandler extends ListenerGroup<SensorEventListener> {
    public PressureSensorHandler(SensorDataRegistry owner_) {
        super(owner_);
    }

    @Override
    public final SensorEventListener getListener() {
        return listener;
    }

    private final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float value = event.values[0];
            // Only readings from 400 to 1400 inclusive are stored; anything else leaves the
            // previous sample untouched.
            if ((value > 1400.f) || (value < 400.f)) {
                /* .. you can discard it */
            }
            else {
                /*
                 * Get Altitude from Pressure and update parameters
                 */
                float altitude = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, value);
                // The sample is kept as an AccelerometerSample. Altitude is measured against the
                // standard atmosphere, so a reading of 1013.25 gives an altitude of about 0.
                AccelerometerSample data = (AccelerometerSample) owner.dataByType.get(SensorType.PRESSURE);
                // valueX holds the altitude and valueY the raw pressure.
                data.timestamp = System.currentTimeMillis(); data.valueX = altitude; data.valueY = value;
            }

            // Runs for discarded readings too, so sub-listeners get every event, even those the
            // handler did not store.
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
