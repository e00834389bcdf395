package fenronor.mobility.internal;

import java.util.concurrent.Callable;

public final class RegisterIntervalCallable implements Callable<Boolean> {
    private LocationSensorHub owner;
    private LabelingEventSink activitySession;
    private int intervalMs;
    private int windowMs;
    private long startTime;

    public RegisterIntervalCallable(LocationSensorHub owner, LabelingEventSink activitySession, int intervalMs, int windowMs, long startTime) {
        this.owner = owner;
        this.activitySession = activitySession;
        this.intervalMs = intervalMs;
        this.windowMs = windowMs;
        this.startTime = startTime;
    }

    @Override
    public final Boolean call() throws Exception {
        return owner.pressureListeners.register(activitySession, new LocationSample(intervalMs, windowMs, startTime));
    }
}
