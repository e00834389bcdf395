package fenronor.mobility.internal;

/** The latest activity-recognition confidences (one per activity type). */
public class ActivityData extends SensorData {
    public int[] confidences;
}
