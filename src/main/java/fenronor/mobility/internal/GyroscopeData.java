package fenronor.mobility.internal;

public final class GyroscopeData
        extends SensorData {
}
