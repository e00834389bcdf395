package fenronor.pd.service;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Listens to the pressure sensor: keeps the latest reading, the first one as the reference, and
 * the number of readings.
 */
public class Barometer implements SensorEventListener {

    private static float currentPressure;

    public static float referencePressure;

    public static int readingCount;

    /** This listener's reference: the pressure at its first reading. */
    public float baselineValue;

    public static float getCurrentPressure() {
        return currentPressure;
    }

    /** The change since the reference reading. */
    public float getPressureTrend() {
        return currentPressure - referencePressure;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        currentPressure = event.values[0];
        if (readingCount == 0) {
            referencePressure = currentPressure;
            baselineValue = currentPressure;
        }
        readingCount++;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
