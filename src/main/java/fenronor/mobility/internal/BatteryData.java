package fenronor.mobility.internal;

public final class BatteryData
        extends SensorData {
}
