package fenronor.mobility.internal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.api.poi.POI;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * When PoiUpdater asks for a work mode's POIs: its RequestThrottle over the mode's PoiStore. PoiUpdater itself
 * (LogManager), ModeFactory (the modes' hidden queries) and PoiStore.load (its log line) stop at hidden text, so the
 * throttle takes LookupKey's radius, 2 km, here.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestThrottleTest {

    private final MobilityService service = Robolectric.buildService(MobilityService.class).get();

    @Test
    public void poisAreAskedForAgainOnlyAfterMovingAwayFromWhereTheStoreGotThem() {
        PoiStore store = new PoiStore(service, "b");
        RequestThrottle throttle = new RequestThrottle(store, 2);
        assertTrue(throttle.shouldAttempt(TripTrackerTest.fix(48.145, 17.105)));

        store.update(Collections.<POI>emptyList(), TripTrackerTest.fix(48.145, 17.105));
        // 0.85 of 2 km: 1.6 km north is too near, 1.8 km north is far enough
        assertFalse(throttle.shouldAttempt(TripTrackerTest.fix(48.1594, 17.105)));
        assertTrue(throttle.shouldAttempt(TripTrackerTest.fix(48.1612, 17.105)));
    }

    @Test
    public void failedRequestsBackOffUntilOneIsAnswered() {
        RequestThrottle throttle = new RequestThrottle(new PoiStore(service, "b"), 2);
        assertFalse(throttle.shouldBackoff());
        for (int attempt = 0; attempt < 6; attempt++) {
            throttle.recordAttempt();
        }
        assertTrue(throttle.shouldBackoff());
        throttle.resetFailures();
        assertFalse(throttle.shouldBackoff());
    }
}
