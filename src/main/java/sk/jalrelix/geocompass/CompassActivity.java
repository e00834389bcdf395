/*
 * Shows a compass screen with a banner ad, the current GPS position and a button showing the saved
 * target. onCreate wires up the views. onResume reloads the target and the keep-screen-on choice
 * from the "GpsCoordinates" preferences each time the screen comes back to the front. The public
 * setters forward sensor and location values to the CompassCanvas or the coordinates label.
 * setGpsCoordinates needs onCreate to have run first, because the label is assigned there.
 */
package sk.jalrelix.geocompass;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.mopub.mobileads.MoPubView;

import sk.jalrelix.geocompass.helpers.Utils;

public class CompassActivity extends Activity {

    public CompassCanvas compass = null;
    private TextView coordinates;
    private Button coordinatesButton;
    private Spinner spinnerUnits;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compass);

        MoPubView mpv = findViewById(R.id.adview);
        mpv.setAdUnitId(""); // Enter your Ad Unit ID from www.mopub.com
        mpv.loadAd();

        compass = findViewById(R.id.compass);
        coordinates = findViewById(R.id.coordinates);
        coordinatesButton = findViewById(R.id.coordinatesButton);
        coordinatesButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), CoordinatesActivity.class));

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();


        // load the saved target coordinates
        SharedPreferences settings = getSharedPreferences("GpsCoordinates", MODE_PRIVATE);
        // A target is applied only when coordinatesOriginal is non-empty, and otherwise the button
        // text and compass target stay as they were. A missing latitude or longitude falls back to
        // "0".
        if (!settings.getString("coordinatesOriginal","").equalsIgnoreCase(("")))
        {
            coordinatesButton.setText(settings.getString("coordinatesOriginal", ""));

            String latitude = settings.getString("latitude","0");
            String longitude = settings.getString("longitude","0");
            compass.setTargetLatitude(Utils.parseDouble(latitude));
            compass.setTargetLongitude(Utils.parseDouble(longitude));
        }

        // The flag is set or cleared on every resume, so the window follows the current setting
        // rather than an earlier one.
        if (settings.getBoolean("settingsSleepModeDisabled", false))
            getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void setAcceleration(Float ax,Float ay, Float az)
    {
        // Calls that arrive before onCreate assigns the canvas are dropped rather than stored.
        if (compass!=null)
        {
            compass.setAccelX(ax);
            compass.setAccelY(ay);
            compass.setAccelZ(az);
        }
    }

    public void setDirection(Double direction)
    {
        if (compass!=null)
            compass.setDirection(direction);
    }

    public void setGpsCoordinates(Double latitude, Double longitude)
    {
        coordinates.setText("Lat: " + Utils.roundNumberToDecimals(latitude, 4) + ", Lon: " + Utils.roundNumberToDecimals(longitude, 4));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.settings:

                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }

        // Returning true for every item, including unrecognized ones, marks the selection as
        // handled so it is not passed further.
        return true;
    }

}
