package fenronor.mobility.internal;

public interface LabelingHost {
    void submitSample(int locationAccuracy, int locationDistance, long timeStamp);
    void requestStop();
    boolean isActive();
}
