package sk.jalrelix.geocompass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CoordinatesActivityTest {

    private CoordinatesActivity enter(ActivityController<CompassActivity> compass, String latitude, String longitude) {
        compass.get().findViewById(R.id.coordinatesButton).performClick();
        Intent intent = shadowOf(compass.get()).getNextStartedActivity();
        CoordinatesActivity coordinates = Robolectric.buildActivity(CoordinatesActivity.class, intent).setup().get();
        ((EditText) coordinates.findViewById(R.id.latitude)).setText(latitude);
        ((EditText) coordinates.findViewById(R.id.longitude)).setText(longitude);
        coordinates.findViewById(R.id.save).performClick();
        return coordinates;
    }

    @Test
    public void targetIsSavedAndShownOnTheCompass() {
        ActivityController<CompassActivity> compass = Robolectric.buildActivity(CompassActivity.class).setup();

        assertTrue(enter(compass, "48 30 36", "-17 6 0").isFinishing());
        compass.pause().resume();

        SharedPreferences settings = compass.get().getSharedPreferences("GpsCoordinates", 0);
        assertEquals(48.51, Double.parseDouble(settings.getString("latitude", null)), 1e-9);
        assertEquals(-17.1, Double.parseDouble(settings.getString("longitude", null)), 1e-9);
        assertEquals("48 30 36, -17 6 0", ((Button) compass.get().findViewById(R.id.coordinatesButton)).getText().toString());
    }

    @Test
    public void inputThatDoesNotParseIsRefused() {
        ActivityController<CompassActivity> compass = Robolectric.buildActivity(CompassActivity.class).setup();

        assertFalse(enter(compass, "48 30 36", "east").isFinishing());

        assertFalse(compass.get().getSharedPreferences("GpsCoordinates", 0).contains("latitude"));
    }
}
