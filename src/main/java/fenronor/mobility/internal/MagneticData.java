package fenronor.mobility.internal;

/** The latest compass heading and its accuracy, which AccelerometerListener copies into each labelling record. */
public final class MagneticData
        extends SensorData {
    public float heading;
    public float accuracy;
}
