package sk.jalrelix.geocompass;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

/**
 * The main screen: opens the compass and map screens, and feeds the one in front with the
 * device's orientation sensor, accelerometer and GPS while it is in front.
 */
public class StartActivity extends Activity implements Application.ActivityLifecycleCallbacks, SensorEventListener, LocationListener {

	private SensorManager sensorManager;
	private LocationManager locationManager;
	private Activity screen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		findViewById(R.id.compassButton).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(v.getContext(), CompassActivity.class));
			}
		});
		findViewById(R.id.mapButton).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(v.getContext(), MyMapActivity.class));
			}
		});

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		getApplication().registerActivityLifecycleCallbacks(this);
		if (checkSelfPermission(permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { permission.ACCESS_FINE_LOCATION }, 0);
		}
	}

	@Override
	protected void onDestroy() {
		getApplication().unregisterActivityLifecycleCallbacks(this);
		super.onDestroy();
	}

	public void onActivityResumed(Activity activity) {
		if (activity instanceof CompassActivity || activity instanceof MyMapActivity) {
			screen = activity;
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
			if (checkSelfPermission(permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
			}
		}
	}

	public void onActivityPaused(Activity activity) {
		if (activity == screen) {
			sensorManager.unregisterListener(this);
			locationManager.removeUpdates(this);
			screen = null;
		}
	}

	public void onSensorChanged(SensorEvent event) {
		if (!(screen instanceof CompassActivity)) {
			return;
		}
		CompassActivity compass = (CompassActivity) screen;
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			compass.setDirection((double) event.values[0]);
		} else {
			compass.setAcceleration(event.values[0], event.values[1], event.values[2]);
		}
	}

	public void onLocationChanged(Location location) {
		if (screen instanceof CompassActivity) {
			CompassActivity compass = (CompassActivity) screen;
			compass.setGpsCoordinates(location.getLatitude(), location.getLongitude());
			compass.compass.setGpsCoordinates(location.getLatitude(), location.getLongitude());
			compass.compass.setGpsFix(true);
			compass.compass.setGpsBearing((double) location.getBearing());
			compass.compass.setGpsAccuracy(location.getAccuracy());
		} else if (screen instanceof MyMapActivity) {
			((MyMapActivity) screen).setSourceLocation(location.getLatitude(), location.getLongitude());
		}
	}

	public void onProviderDisabled(String provider) {
		if (screen instanceof CompassActivity) {
			((CompassActivity) screen).compass.setGpsFix(false);
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	public void onActivityStarted(Activity activity) {
	}

	public void onActivityStopped(Activity activity) {
	}

	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	public void onActivityDestroyed(Activity activity) {
	}
}
