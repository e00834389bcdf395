package fenronor.mobility.internal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fenronor.pd.service.api.common.Point;

import org.junit.Test;

public class BoundingBoxTest {

    @Test
    public void containsIncludesTheBoundaryAndNothingOutside() {
        BoundingBox box = new BoundingBox();
        box.minPoint = new Point(10, 20);
        box.maxPoint = new Point(11, 21);
        assertTrue(box.contains(new Point(10.5, 20.5)));
        assertTrue(box.contains(new Point(10, 20)));
        assertTrue(box.contains(new Point(11, 21)));
        assertFalse(box.contains(new Point(9.99, 20.5)));
        assertFalse(box.contains(new Point(11.01, 20.5)));
        assertFalse(box.contains(new Point(10.5, 19.99)));
        assertFalse(box.contains(new Point(10.5, 21.01)));
    }
}
