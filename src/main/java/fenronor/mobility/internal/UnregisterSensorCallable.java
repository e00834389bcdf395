package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService$8;

import java.util.concurrent.Callable;

public final class UnregisterSensorCallable implements Callable<Boolean> {
    private LocationSensorHub owner;
    private MobilityService$8 listener;

    public UnregisterSensorCallable(LocationSensorHub owner, MobilityService$8 listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final Boolean call() throws Exception {
        return owner.sensorListeners.unregister(listener);
    }
}
