package fenronor.mobility.internal;

public final class AudioData
        extends SensorData {
}
