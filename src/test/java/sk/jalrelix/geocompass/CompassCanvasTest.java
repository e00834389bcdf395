package sk.jalrelix.geocompass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class CompassCanvasTest {

    /** Measures and lays out the content view that holds the view given as a 480x800 window does. */
    static void layOut(View view) {
        View content = view.getRootView().findViewById(android.R.id.content);
        content.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        content.layout(0, 0, 480, 800);
    }

    /** Draws the compass, laid out at 480x800, with a fix at 48.1486, 17.1077 and the target given; returns the canvas's record. */
    static ShadowCanvas draw(CompassCanvas compass, double targetLatitude) {
        compass.setTargetLatitude(targetLatitude);
        compass.setTargetLongitude(17.1077);
        compass.setGpsCoordinates(48.1486, 17.1077);
        compass.setGpsAccuracy(5f);
        layOut(compass);
        Canvas canvas = new Canvas(Bitmap.createBitmap(compass.getWidth(), compass.getHeight(), Bitmap.Config.ARGB_8888));
        compass.draw(canvas);
        return shadowOf(canvas);
    }

    @Test
    public void distanceShowsKilometresFromOneKilometreAndWholeMetresBelow() {
        CompassActivity activity = Robolectric.buildActivity(CompassActivity.class).setup().get();
        CompassCanvas compass = activity.compass;

        ShadowCanvas far = draw(compass, 49.1486);
        // with no ad the compass gets most of the screen and the Set-target button shows
        assertTrue(compass.getHeight() > 400);
        assertTrue(activity.findViewById(R.id.coordinatesButton).getHeight() > 0);
        assertEquals("111.1 km", far.getDrawnTextEvent(0).text);
        assertEquals(" \u00B1 5.0 m", far.getDrawnTextEvent(1).text);
        assertEquals("111 m", draw(compass, 48.1496).getDrawnTextEvent(0).text);
    }
}
