package fenronor.mobility.internal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fenronor.pd.service.api.common.Point;
import fenronor.pd.service.reversegeocoding.GeoAddress;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * When a new home or work point is reverse-geocoded again. setPrimaryPoint and setSecondaryPoint,
 * which ask it, reach hidden text first (the store's preferences name and keys).
 */
@RunWith(RobolectricTestRunner.class)
public class LocationStoreTest {

    static boolean needsRefresh(Point oldPoint, Point newPoint, GeoAddress address) throws Exception {
        Method method = LocationStore.class.getDeclaredMethod("needsRefresh", Point.class, Point.class, GeoAddress.class);
        method.setAccessible(true);
        return (Boolean) method.invoke(null, oldPoint, newPoint, address);
    }

    @Test
    public void aPlaceIsGeocodedWhenNewMovedOverAHundredMetresOrWithoutAddress() throws Exception {
        Point none = new Point(-1000.0, -1000.0);
        Point place = new Point(48.115, 17.1);
        GeoAddress address = new GeoAddress();
        assertFalse(needsRefresh(none, none, null));
        assertTrue(needsRefresh(none, place, address));
        assertTrue(needsRefresh(place, new Point(48.1165, 17.1), address));
        assertFalse(needsRefresh(place, new Point(48.1152, 17.1), address));
        assertTrue(needsRefresh(place, new Point(48.1152, 17.1), null));
        assertFalse(needsRefresh(place, none, null));
    }
}
