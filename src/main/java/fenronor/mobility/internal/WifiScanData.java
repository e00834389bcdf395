package fenronor.mobility.internal;

public final class WifiScanData
        extends SensorData {
}
