package fenronor.mobility.internal;

public final class SensorReading
        extends SensorData {
    public float accuracy;
    public long elapsed;
    public long time;
    public float speed;
    public float bearing;
}
