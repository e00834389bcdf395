package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService$15;

import java.util.concurrent.Callable;

public final class UnregisterGpsStatusCallable implements Callable<Boolean> {
    private LocationSensorHub owner;
    private MobilityService$15 listener;

    public UnregisterGpsStatusCallable(LocationSensorHub owner, MobilityService$15 listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final Boolean call() throws Exception {
        return owner.gpsStatusListeners.unregister(listener);
    }
}
