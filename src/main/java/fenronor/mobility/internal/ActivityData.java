package fenronor.mobility.internal;

/** The latest activity-recognition confidences (one per activity type), and whether recognition is on. */
public class ActivityData extends SensorData {
    public int[] confidences;
    public boolean enabled;
}
