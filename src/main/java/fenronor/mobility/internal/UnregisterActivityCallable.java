/*
 * Removes an ActivityListener from the hub's activity registry; when the registry then stops its
 * source, the result of that stop is returned.
 */
package fenronor.mobility.internal;

import java.util.concurrent.Callable;

public final class UnregisterActivityCallable implements Callable<Boolean> {
    private LocationSensorHub owner;
    private ActivityListener activityType;

    public UnregisterActivityCallable(LocationSensorHub owner, ActivityListener activityType) {
        this.owner = owner;
        this.activityType = activityType;
    }

    @Override
    public final Boolean call() throws Exception {
        return owner.activityListeners.unregister(activityType);
    }
}
