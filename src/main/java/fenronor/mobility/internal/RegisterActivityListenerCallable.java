package fenronor.mobility.internal;

import java.util.concurrent.Callable;

public final class RegisterActivityListenerCallable implements Callable<Boolean> {
    private LocationSensorHub owner;
    private LabelingEventSink activitySession;
    private int threshold;
    private int requiredHits;
    private long windowMillis;

    public RegisterActivityListenerCallable(LocationSensorHub owner, LabelingEventSink activitySession, int threshold, int requiredHits, long windowMillis) {
        this.owner = owner;
        this.activitySession = activitySession;
        this.threshold = threshold;
        this.requiredHits = requiredHits;
        this.windowMillis = windowMillis;
    }

    @Override
    public final Boolean call() throws Exception {
        return owner.sessionListeners.register(activitySession, new ThresholdConfig(threshold, requiredHits, windowMillis));
    }
}
