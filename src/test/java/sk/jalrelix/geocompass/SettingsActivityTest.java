package sk.jalrelix.geocompass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.WindowManager.LayoutParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void settingsAreStoredAndReadByTheCompass() {
        ActivityController<CompassActivity> compass = Robolectric.buildActivity(CompassActivity.class).setup();
        compass.get().onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(compass.get()).getNextStartedActivity()).setup().get();

        ((ListPreference) settings.findPreference("settingsUnits")).setValue("imperial");
        ((CheckBoxPreference) settings.findPreference("settingsSleepModeDisabled")).setChecked(true);
        ((CheckBoxPreference) settings.findPreference("displayGpsHeading")).setChecked(true);
        compass.pause().resume();

        assertTrue((compass.get().getWindow().getAttributes().flags & LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        ShadowCanvas drawn = CompassCanvasTest.draw(compass.get().compass, 49.1486);
        assertEquals("69.0 mi", drawn.getDrawnTextEvent(0).text);
        assertEquals(" \u00B1 16.4 ft", drawn.getDrawnTextEvent(1).text);
        assertEquals(1, drawn.getPathPaintHistoryCount());
    }
}
