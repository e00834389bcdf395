package fenronor.pd.service.api.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class PolygonTest {

    private static Polygon polygon(Point... vertices) {
        return Polygon.Builder().addVerticesArray(Arrays.asList(vertices)).close().build();
    }

    @Test
    public void excludesTheNotchOfAConcaveArea() {
        // an L: the square 0..10 without its corner 5..10 x 5..10
        Polygon ell = polygon(new Point(0, 0), new Point(0, 10), new Point(5, 10), new Point(5, 5),
                new Point(10, 5), new Point(10, 0));
        assertTrue(ell.contains(new Point(2, 8)));
        assertTrue(ell.contains(new Point(8, 2)));
        assertFalse(ell.contains(new Point(8, 8)));
        assertFalse(ell.contains(new Point(-1, 5)));
    }
}
