package fenronor.pd.service.sensors;

/** Kinds of sensor data kept in the SensorDataRegistry. */
public enum SensorType {
    ACCELEROMETER, ACTIVITY, AUDIO, BATTERY, BLUETOOTH, CELL_TOWER, GPS, GYROSCOPE, LOCATION, MAGNETIC_FIELD, MOTION, NETWORK, PRESSURE, PROXIMITY, STATE, WIFI_SCAN
}
