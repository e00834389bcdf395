package sk.jalrelix.geocompass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class CompassCanvasTest {

    /** Draws the compass with a fix at 48.1486, 17.1077 and the target given; returns the canvas's record. */
    static ShadowCanvas draw(CompassCanvas compass, double targetLatitude) {
        compass.setTargetLatitude(targetLatitude);
        compass.setTargetLongitude(17.1077);
        compass.setGpsCoordinates(48.1486, 17.1077);
        compass.setGpsAccuracy(5f);
        compass.layout(0, 0, 480, 800);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        compass.draw(canvas);
        return shadowOf(canvas);
    }

    @Test
    public void distanceShowsKilometresFromOneKilometreAndWholeMetresBelow() {
        CompassCanvas compass = Robolectric.buildActivity(CompassActivity.class).setup().get().compass;

        ShadowCanvas far = draw(compass, 49.1486);
        assertEquals("111.1 km", far.getDrawnTextEvent(0).text);
        assertEquals(" \u00B1 5.0 m", far.getDrawnTextEvent(1).text);
        assertEquals("111 m", draw(compass, 48.1496).getDrawnTextEvent(0).text);
    }
}
