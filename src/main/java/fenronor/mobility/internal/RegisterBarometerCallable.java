/*
 * When called, adds one Barometer to the hub's barometer registry with a fresh NeverMatcher as its
 * request and returns that registry's result. As a Callable, it can be wrapped in the FutureTask
 * that runAndAwait takes.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.Barometer;

import java.util.concurrent.Callable;

public final class RegisterBarometerCallable implements Callable<Boolean> {
    private LocationSensorHub owner;
    private Barometer barometer;

    public RegisterBarometerCallable(LocationSensorHub owner, Barometer barometer) {
        this.owner = owner;
        this.barometer = barometer;
    }

    @Override
    public final Boolean call() throws Exception {
        return owner.barometerListeners.register(barometer, new NeverMatcher());
    }
}
