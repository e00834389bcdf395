package fenronor.mobility.internal;

import static org.junit.Assert.assertTrue;

import fenronor.pd.service.LocationSource;

import android.util.Pair;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A due event is fired only after its log line, which is hidden text; what runs before it: */
@RunWith(RobolectricTestRunner.class)
public class ExpiringTriggersTest {

    @Test
    public void eventPastItsIntervalWaitsWhileItsStepConditionFails() {
        LocationSource notInitialized = (LocationSource) Proxy.newProxyInstance(LocationSource.class.getClassLoader(),
                new Class<?>[]{LocationSource.class}, (proxy, method, args) -> false);
        TimedEvent.Builder builder = new TimedEvent.Builder(Uploader.class.getName(), null);
        builder.steps.add(new Pair<>(2L, 60000L));
        ScheduledEvent event = builder.build();
        event.lastFired = System.currentTimeMillis() - 1000L;

        ExpiringTriggers triggers = new ExpiringTriggers(new SystemTimeSource(), new Config(notInitialized));
        assertTrue(triggers.takeExpired(new HashSet<>(Collections.singleton(event))).isEmpty());
    }
}
