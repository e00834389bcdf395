/*
 * Passes a LabelingEventSink to unregister on the hub's session registry, whose listener type is
 * ActivityController, and returns that registry's result.
 */
package fenronor.mobility.internal;

import java.util.concurrent.Callable;

public final class UnregisterActivityListenerCallable implements Callable<Boolean> {
    private LocationSensorHub owner;
    private LabelingEventSink activitySession;

    public UnregisterActivityListenerCallable(LocationSensorHub owner, LabelingEventSink activitySession) {
        this.owner = owner;
        this.activitySession = activitySession;
    }

    @Override
    public final Boolean call() throws Exception {
        return owner.sessionListeners.unregister(activitySession);
    }
}
