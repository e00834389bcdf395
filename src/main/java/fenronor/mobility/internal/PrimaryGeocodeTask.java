/*
 * Reverse-geocodes the primary point for LocationStore. When a result arrives, it caches the
 * address on the store and commits it to the store's preferences.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.reversegeocoding.GeoAddress;

final class PrimaryGeocodeTask extends ReverseGeocodeTask {
	private LocationStore owner;

	PrimaryGeocodeTask(final LocationStore ls, double lat, double lon) {
		super(lat, lon);
		this.owner = ls;
	}

	/**
	 * The result is dropped if the lookup failed or if the primary point was cleared to -1000.0
	 * while the task ran. This keeps a late result from attaching an address to a removed point.
	 */
	@Override
	protected final void onPostExecute(Object ga) {
		super.onPostExecute((GeoAddress) ga);
		if (ga != null && owner.getPrimaryPoint().getLat() != -1000.0) {
			owner.primaryAddress = (GeoAddress) ga;
			LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decode("").intern(), ga);
			owner.prefs.edit().putString(decode("").intern(), AppUtils.serialize((GeoAddress) ga)).commit();
		}
	}

	private static long keyMask = -2092510766927262902L;

	/**
	 * The first character of the input is the factor. Each later character i is XORed with i times
	 * that factor and with keyMask, so the output is one character shorter than the input.
	 */
	private static String decode(final String key) {
		final char[] chars = key.toCharArray();
		// The first character is the per-string factor
		final char factor = chars[0];
		final char[] newChars = new char[chars.length - 1];
		for (int i = 1; i < chars.length; i++) {
			newChars[i - 1] = (char) (chars[i] ^ (i * factor) ^ keyMask);
		}
		return new String(newChars);
	}
}
