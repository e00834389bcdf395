package fenronor.mobility.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import fenronor.pd.service.api.common.Point;
import fenronor.pd.service.api.common.Polygon;
import fenronor.pd.service.api.poi.POI;

import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoiMatchTaskTest {

    private static POI area(String name, double minLat, double minLon, double maxLat, double maxLon) {
        Polygon polygon = Polygon.Builder().addVerticesArray(Arrays.asList(new Point(minLat, minLon),
                new Point(minLat, maxLon), new Point(maxLat, maxLon), new Point(maxLat, minLon))).close().build();
        return new POI(1, name, "type", "category", name, "", polygon, new Point(), true, 0);
    }

    @Test
    public void scoresCentreAndSixteenRingPointsOutOfTwenty() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.0);
        location.setLongitude(17.0);
        location.setAccuracy(1000f); // ring radius about 0.009 degrees
        POI around = area("around", 47.9, 16.9, 48.1, 17.1);
        POI eastHalf = area("eastHalf", 47.9, 17.0001, 48.1, 17.1);
        POI far = area("far", 50.0, 20.0, 50.1, 20.1);

        PoiMatchTask task = new PoiMatchTask(null, location, new ArrayList<>(Arrays.asList(around, eastHalf, far)), null);
        Map<?, ?> scores = (Map<?, ?>) task.doInBackground(new Object[0]);

        assertEquals(1.0f, (Float) scores.get(around), 1e-6f);
        // centre outside, the seven ring points with a positive sine inside
        assertEquals(7 / 20f, (Float) scores.get(eastHalf), 1e-6f);
        assertFalse(scores.containsKey(far));
    }
}
