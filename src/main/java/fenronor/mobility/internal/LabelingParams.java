package fenronor.mobility.internal;

/**
 * Settings of a labelling session: the activity-recognition interval, and the confidence alarm that ends
 * a session (a confidence of at least threshold, requiredHits times within windowMillis), which start as
 * ThresholdAlarm's own.
 */
public class LabelingParams {
    public long interval;
    public int threshold = 75;
    public int requiredHits = 3;
    public long windowMillis = 10000L;
}
