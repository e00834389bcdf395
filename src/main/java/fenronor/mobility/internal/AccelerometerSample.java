package fenronor.mobility.internal;

public final class AccelerometerSample
        extends SensorData {
    public float valueX;
    public float valueY;
}
