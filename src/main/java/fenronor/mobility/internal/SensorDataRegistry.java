package fenronor.mobility.internal;

import fenronor.pd.service.sensors.SensorType;

import java.util.HashMap;

/**
 * Class for saving actual sensors values
 */
public final class SensorDataRegistry {
    /**
     * Map of sensor data with sensor type key.
     */
    public final HashMap<SensorType, SensorData> dataByType = new HashMap<>();

    public SensorDataRegistry() {
        dataByType.put(SensorType.GPS, new SensorReading());
        dataByType.put(SensorType.LOCATION, new LocationData());
        dataByType.put(SensorType.ACCELEROMETER, new AccelerometerSample());
        dataByType.put(SensorType.PROXIMITY, new ProximityData());
        dataByType.put(SensorType.NETWORK, new NetworkData());
        dataByType.put(SensorType.AUDIO, new AudioData());
        dataByType.put(SensorType.BATTERY, new BatteryData());
        dataByType.put(SensorType.WIFI_SCAN, new WifiScanData());
        dataByType.put(SensorType.GYROSCOPE, new GyroscopeData());
        dataByType.put(SensorType.BLUETOOTH, new BluetoothData());
        dataByType.put(SensorType.CELL_TOWER, new CellTowerData());
        dataByType.put(SensorType.STATE, new StateData());
        dataByType.put(SensorType.MOTION, new SensorReading());
        dataByType.put(SensorType.PRESSURE, new AccelerometerSample());
        dataByType.put(SensorType.ACTIVITY, new ActivityData());
        dataByType.put(SensorType.MAGNETIC_FIELD, new MagneticData());
    }
}
