package fenronor.mobility.internal;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * What TripTracker's drive and stop rest on. update() itself reaches hidden text at its first line
 * (the status text's decode), so the states moving, stop candidate and stopped cannot be driven here.
 */
@RunWith(RobolectricTestRunner.class)
public class TripTrackerTest {

    static Location fix(double latitude, double longitude) {
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /** Fixes' spread and the distance from the stop are measured along the great circle, in metres. */
    @Test
    public void fixesAreMeasuredInMetresAndAFixAtTheStopIsNoDistance() {
        assertEquals(111.195, TripTracker.distanceBetween(fix(48.115, 17.1), fix(48.116, 17.1)), 0.01);
        // at this latitude cos² + sin² rounds above 1: the clamp keeps acos from giving NaN
        assertEquals(0.0, TripTracker.distanceBetween(fix(48.115, 17.1), fix(48.115, 17.1)), 0.1);
    }

    /** A re-check already pending is not pulled forward or pushed back by a later request. */
    @Test
    public void aPendingUpdateIsKeptUntilItIsOverdue() {
        TripTracker tracker = new TripTracker();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        tracker.scheduleUpdate(45);
        assertEquals(45L, tracker.getNextUpdateSec());
        tracker.scheduleUpdate(30);
        assertEquals(45L, tracker.getNextUpdateSec());
    }
}
