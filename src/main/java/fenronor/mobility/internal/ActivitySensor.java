package fenronor.mobility.internal;


/** The activity entry of the SensorDataRegistry as the labelling reads it: whether recognition is on. */
public class ActivitySensor extends SensorData {
    public boolean enabled;
}
