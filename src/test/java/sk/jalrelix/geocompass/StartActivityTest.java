package sk.jalrelix.geocompass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private final Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    private <T extends Activity> T open(int button, Class<T> screen) {
        shadowOf(app).grantPermissions(permission.ACCESS_FINE_LOCATION);
        shadowOf(sensors).addSensor(orientation);
        shadowOf(sensors).addSensor(accelerometer);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(button).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private void fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5f);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sensorsAndGpsReachTheCompass() {
        CompassActivity compass = open(R.id.compassButton, CompassActivity.class);

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[] {90f, 0f, 0f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {2f, 0f, 9.8f}).build());
        fix(48.1486, 17.1077);

        assertEquals("Lat: 48.1486, Lon: 17.1077", ((TextView) compass.findViewById(R.id.coordinates)).getText().toString());
        assertEquals(90L, (long) ReflectionHelpers.getField(compass.compass, "direction"));
        assertEquals(2f, (float) ReflectionHelpers.getField(compass.compass, "accelX"), 0f);
        assertEquals(true, ReflectionHelpers.getField(compass.compass, "hasGpsSignal"));
    }

    @Test
    public void gpsReachesTheMapWhichFitsUserAndTarget() {
        app.getSharedPreferences("GpsCoordinates", 0).edit().putString("latitude", "48.2").putString("longitude", "17.2").commit();
        MyMapActivity map = open(R.id.mapButton, MyMapActivity.class);

        fix(48.1486, 17.1077);

        MapView mapView = (MapView) map.findViewById(R.id.map);
        CompassCanvasTest.layOut(mapView);
        assertTrue(mapView.getHeight() > 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888));
        mapView.draw(canvas);
        // the line from the user to the target, with both ends on the map
        assertEquals(1, shadowOf(canvas).getLinePaintHistoryCount());
        ShadowCanvas.LinePaintHistoryEvent line = shadowOf(canvas).getDrawnLine(0);
        for (float x : new float[] {line.startX, line.stopX}) {
            assertTrue(x >= 0 && x <= mapView.getWidth());
        }
        for (float y : new float[] {line.startY, line.stopY}) {
            assertTrue(y >= 0 && y <= mapView.getHeight());
        }
        assertTrue(line.startY > line.stopY);
    }
}
