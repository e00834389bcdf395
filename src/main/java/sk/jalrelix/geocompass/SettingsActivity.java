package sk.jalrelix.geocompass;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Edits settingsUnits, settingsSleepModeDisabled and displayGpsHeading in "GpsCoordinates", where
 * the compass screen reads them.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName("GpsCoordinates");
		addPreferencesFromResource(R.xml.settings);
	}
}
