package fenronor.mobility.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import fenronor.pd.service.api.common.Point;
import fenronor.pd.service.api.common.Polygon;
import fenronor.pd.service.api.poi.POI;

import android.location.Location;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The POI matcher scores a fix against the POIs' polygons: (4 for the fix + 1 for each of the 16 points of its
 * accuracy circle inside) / 20. PoiDwellTracker counts a dwell once that score reaches 0.8; it, MobilityPoiTracker
 * and TrackedPoiStore stop at TrackedPoiStore's hidden preferences name, so only the scores and the POI identity they rest on
 * run here.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiMatchTaskTest {

    /** A POI over the box lat0..lat1 x lon0..lon1. */
    private static POI poi(long id, double lat0, double lon0, double lat1, double lon1) {
        Polygon box = Polygon.Builder().addVerticesArray(Arrays.asList(new Point(lat0, lon0), new Point(lat1, lon0),
                new Point(lat1, lon1), new Point(lat0, lon1))).close().build();
        return new POI(id, "poi " + id, "mall", "shop", "u" + id, "", box, new Point(lat0, lon0), true, 1);
    }

    @Test
    public void scoresAFixByHowMuchOfItsAccuracyCircleLiesInEachPoi() throws Exception {
        Location fix = new Location("gps");
        fix.setLatitude(48.145);
        fix.setLongitude(17.105);
        fix.setAccuracy(100);
        fix.setTime(1234L);
        double radius = 0.1 * 0.0090437173295711;
        POI around = poi(1, 48.14, 17.10, 48.15, 17.11);
        // the fix lies inside, half a radius from the east edge: 11 of the 16 circle points stay inside
        POI edge = poi(2, 48.14, 17.105 + radius / 2 - 0.01, 48.15, 17.105 + radius / 2);
        POI far = poi(3, 48.20, 17.20, 48.21, 17.21);
        final Map<POI, Float> scores = new HashMap<>();
        final long[] time = {0};

        new PoiMatchTask(null, fix, new ArrayList<>(Arrays.asList(around, edge, far)), (result, when) -> {
            scores.putAll(result);
            time[0] = when;
        }).execute().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the far POI has no score; inside, the score holds for a dwell (0.8), at the edge it does not
        assertEquals(2, scores.size());
        assertEquals(1.0f, scores.get(around), 0f);
        assertEquals(0.75f, scores.get(edge), 0f);
        assertEquals(1234L, time[0]);
    }

    @Test
    public void aTrackedPoiStoredAndReadBackIsTheSamePoiTheMatcherScores() {
        // MobilityPoiTracker keeps its POI as TrackedPoiStore stores it; a dwell ends only when another POI is best
        POI scored = poi(7, 48.14, 17.10, 48.15, 17.11);
        POI stored = (POI) AppUtils.deserialize(AppUtils.serialize(scored));
        Map<POI, Float> scores = new HashMap<>();
        scores.put(scored, 0.9f);

        assertEquals(scored, stored);
        assertEquals(0.9f, scores.get(stored), 0f);
        assertNotEquals(scored, poi(8, 48.14, 17.10, 48.15, 17.11));
    }
}
