package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService$14;

import java.util.concurrent.Callable;

public final class UnregisterPassiveCallable implements Callable<Boolean> {
    private LocationSensorHub owner;
    private MobilityService$14 listener;

    public UnregisterPassiveCallable(LocationSensorHub owner, MobilityService$14 listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final Boolean call() throws Exception {
        return owner.passiveLocationListeners.unregister(listener);
    }
}
