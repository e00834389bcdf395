package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.api.poi.POI;

import android.content.Context;
import android.content.SharedPreferences;

public final class TrackedPoiStore {

	private static char firstKey = '\u42c6';
	private static char secondKey = '\u9133';
	private static char thirdKey = '\udc6a';
	private static char fourthKey = '\uec93';

	POI poi = null;
	float score = 0;
	private SharedPreferences prefs;

	public TrackedPoiStore (MobilityService service) {
		prefs = service.getSharedPreferences (decode("").intern(), Context.MODE_PRIVATE);
		poi = (POI)AppUtils.deserialize (prefs.getString(decode("").intern(), null));
		score = prefs.getFloat(decode("").intern(), 0);
	}


	final void save () {
		if (poi == null) {
			prefs.edit ().putString (decode("").intern(), null).commit ();
		}
		else {
			String serializedPoi = AppUtils.serialize (poi);
			prefs.edit ().putString (decode("").intern(), serializedPoi).commit ();
			prefs.edit ().putFloat (decode("").intern(), score).commit ();
		}
	}

	// chars are deciphered in pairs; the first plain char holds the text length
	private static String decode (String string) {
		char[] encoded = string.toCharArray();
		char[] decoded = new char[encoded.length];
		char[] pair = new char[2];
		for (int i = 0; i < encoded.length; i += 2) {
			pair[0] = encoded[i];
			pair[1] = encoded[i + 1];
			CharBlockDecipher.decipher(pair, firstKey, secondKey, thirdKey, fourthKey);
			decoded[i] = pair[0];
			decoded[i + 1] = pair[1];
		}
		return new String(decoded, 1, decoded[0]);
	}

}
