package sk.jalrelix.geocompass;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import sk.jalrelix.geocompass.helpers.GPS;

/**
 * Takes the target as decimal degrees ("48.51") or as degrees, minutes and seconds ("48 30 36"),
 * negative for south and west, and saves it where the compass and map screens read it.
 */
public class CoordinatesActivity extends Activity {

	private EditText latitude;
	private EditText longitude;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coordinates);

		latitude = findViewById(R.id.latitude);
		longitude = findViewById(R.id.longitude);
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		String latitudeText = latitude.getText().toString().trim();
		String longitudeText = longitude.getText().toString().trim();
		Double latitudeValue;
		Double longitudeValue;
		try {
			latitudeValue = toDecimal(latitudeText);
			longitudeValue = toDecimal(longitudeText);
		} catch (NumberFormatException e) {
			Toast.makeText(this, R.string.invalid_coordinates, Toast.LENGTH_SHORT).show();
			return;
		}

		getSharedPreferences("GpsCoordinates", MODE_PRIVATE).edit()
				.putString("coordinatesOriginal", latitudeText + ", " + longitudeText)
				.putString("latitude", String.valueOf(latitudeValue))
				.putString("longitude", String.valueOf(longitudeValue))
				.commit();
		finish();
	}

	/** GPS.convertToDecimal adds the parts, so it gets the size and the sign goes on after. */
	private static Double toDecimal(String text) {
		String[] parts = text.split("\\s+");
		if (parts.length > 3) {
			throw new NumberFormatException(text);
		}
		double[] values = new double[3];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Double.parseDouble(parts[i]);
		}
		Double size = GPS.convertToDecimal(Math.abs(values[0]), values[1], values[2]);
		return text.startsWith("-") ? -size : size;
	}
}
