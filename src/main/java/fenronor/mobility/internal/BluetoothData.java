package fenronor.mobility.internal;

public final class BluetoothData
        extends SensorData {
}
