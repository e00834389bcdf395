package fenronor.mobility.internal;

/** Settings of a labelling session. */
public class LabelingParams {
    public long interval;
}
