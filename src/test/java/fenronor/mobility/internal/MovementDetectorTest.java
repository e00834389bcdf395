package fenronor.mobility.internal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MovementDetectorTest {

    private static Location fix(double lat, double lon, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(time);
        return location;
    }

    @Test
    public void significantOnFirstFixAfterTenSecondsOrBeyondThreeMetres() {
        MovementDetector detector = new MovementDetector();
        assertTrue(detector.isSignificantMove(fix(48.0, 17.0, 0)));
        // about 1.1 m and 5 s later
        assertFalse(detector.isSignificantMove(fix(48.00001, 17.0, 5000)));
        // compared with the last fix, not the first: another 1.1 m
        assertFalse(detector.isSignificantMove(fix(48.00002, 17.0, 10000)));
        assertTrue(detector.isSignificantMove(fix(48.00002, 17.0, 20001)));
        // about 5.5 m within a second
        assertTrue(detector.isSignificantMove(fix(48.00007, 17.0, 20500)));
    }
}
