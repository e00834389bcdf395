package fenronor.mobility.internal;

public final class NetworkData
        extends SensorData {
}
