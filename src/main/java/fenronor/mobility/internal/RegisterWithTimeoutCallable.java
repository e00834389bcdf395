/*
 * Registers an ActivityListener in the hub's activity registry. The timeout is wrapped in a
 * TimeValue, the type that ActivityRecognitionSource.start casts the combined request to and reads
 * as its update interval.
 */
package fenronor.mobility.internal;

import java.util.concurrent.Callable;

public final class RegisterWithTimeoutCallable implements Callable<Boolean> {
    private LocationSensorHub owner;
    private ActivityListener activityType;
    private long timeout;

    public RegisterWithTimeoutCallable(LocationSensorHub owner, ActivityListener activityType, long timeout) {
        this.owner = owner;
        this.activityType = activityType;
        this.timeout = timeout;
    }

    @Override
    public final Boolean call() throws Exception {
        return owner.activityListeners.register(activityType, new TimeValue(timeout));
    }
}
