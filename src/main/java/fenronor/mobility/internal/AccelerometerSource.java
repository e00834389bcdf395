package fenronor.mobility.internal;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import java.io.UnsupportedEncodingException;

/**
 * Accelerometer source. Provides methods for starting and stopping the
 * accelerometer according to {@link Measurement}.
 */
public final class AccelerometerSource extends ProviderBase
{
    public AccelerometerSource(final SensorManager sensorManager, final ListenerGroup listenerFactory) {
        this.sensorManager = sensorManager;
        this.listenerFactory = listenerFactory;
    }

    @Override
    public boolean isAvailable() {
        sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        return sensor != null;
    }

    @Override
    public String getName() {
        final char obfuscatedArray[] = ("" +
                "").toCharArray();
        final char deobfuscatedArray[] = new char[obfuscatedArray.length];
        final char deobfuscatedPair[] = new char[2];
        for(int i = 0; i < obfuscatedArray.length; i += 2) {
            deobfuscatedPair[0] = obfuscatedArray[i];
            deobfuscatedPair[1] = obfuscatedArray[i + 1];
            CharBlockDecipher.decipher(deobfuscatedPair, keyTwo, keyFour, keyThree, keyOne);
            deobfuscatedArray[i] = deobfuscatedPair[0];
            deobfuscatedArray[i + 1] = deobfuscatedPair[1];
        }
        final int length = (int)deobfuscatedArray[0];

        return new String(deobfuscatedArray, 1, length).intern();
    }

    @Override
    public boolean start(final Measurement config) throws UnsupportedEncodingException {
        boolean result = false;
        if (super.start(config)) {
            if (sensor != null) {
                final SensorRateConfig sensorRateConfig = (SensorRateConfig)config;
                final int rateHz = sensorRateConfig.first;
                final int maxReportLatencyMs = sensorRateConfig.second * 1000;
                final int samplingPeriodUs = rateHz > 0 ? (int)(1000 / rateHz * 1000L) : 0;
                if (rateHz > 0 && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    result = sensorManager.registerListener((SensorEventListener)listenerFactory.getListener(), sensor, samplingPeriodUs, maxReportLatencyMs);
                } else {
                    result = sensorManager.registerListener((SensorEventListener)listenerFactory.getListener(), sensor, SensorManager.SENSOR_DELAY_NORMAL);
                }
            }
        }
        return result;
    }

    @Override
    public boolean stop() throws UnsupportedEncodingException {
        boolean result = false;
        if (super.stop()) {
            sensorManager.unregisterListener((SensorEventListener)listenerFactory.getListener());
            result = true;
        }
        return result;
    }

    private static char keyOne = 0xaad6;
    private static char keyTwo = 0xa647;
    private static char keyThree = 0x04dd;
    private static char keyFour = 0x5d3d;

    // Reference to system's sensor manager.
    private SensorManager sensorManager;

    // Listener factory (object having method returning SensorEventListener instance).
    private ListenerGroup listenerFactory;

    // Accelerometer sensor object.
    private Sensor sensor;
}
