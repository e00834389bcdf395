/*
 * Reverse-geocodes the secondary point for LocationStore and, on success, caches and persists the
 * address on the store.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.reversegeocoding.GeoAddress;

final class SecondaryGeocodeTask extends ReverseGeocodeTask {
	private LocationStore owner;

	SecondaryGeocodeTask(final LocationStore ls, double lat, double lon) {
		super(lat, lon);
		this.owner = ls;
	}

	/**
	 * Saves the address only when one was found and the secondary point has not been cleared to
	 * -1000.0 in the meantime.
	 */
	@Override
	protected final void onPostExecute(Object ga) {
		super.onPostExecute((GeoAddress) ga);
		if (ga != null && owner.getSecondaryPoint().getLat() != -1000.0) {
			owner.secondaryAddress = (GeoAddress) ga;
			LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decode(0, '\u8227', 39).intern(), ga);
			owner.prefs.edit().putString(decode(39, '\0', 14).intern(), AppUtils.serialize((GeoAddress) ga)).commit();
		}
	}

	private static char[] keyChars = new char[]{};
	private static long keyMask = -6693969182698923392L;

	/**
	 * Each output character is keyChars[offset + index] XOR (index * keyMask) XOR key, using this
	 * class's own keyChars and keyMask.
	 */
	private static String decode(int offset, char key, int length) {
		char[] chars = new char[length];
		for (int index = 0; index < length; index++) {
			chars[index] = (char) (keyChars[offset + index] ^ index * keyMask ^ key);
		}
		return new String(chars);
	}
}
