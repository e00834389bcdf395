/*
 * Keeps one cache's POIs in memory and persists them in two places: the list is written with Java
 * serialization to a private app file, and the latitude and longitude of the last update go into a
 * SharedPreferences file, both named from cacheName plus a fixed suffix. update writes both, and
 * load reads them back into the same fields. load sets loaded in every path (file read, no file,
 * or failure), so PoiUpdater.isLoaded can tell that the attempt has finished. The decrypt helper
 * supplies the file suffixes and preference keys.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.poi.POI;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @exclude Utility that wraps the "POI store":
 *          <ul>
 *          <li>Cached POIs in RAM are kept in {@link #pois}.</li>
 *          <li>Last known location of last POI update is kept in
 *          {@link #location}.</li>
 *          <li>The above are persisted to file by calling
 *          {@link #update(List, Location)} and read from it with
 *          {@link #load()};</li>
 *          </ul>
 */
public final class PoiStore {

	/**
	 * Replaced by an empty ArrayList in the constructor, so a store without a cache file reports
	 * no POIs rather than null.
	 */
	List<POI> pois = Collections.emptyList();
	transient boolean loaded = false;
	transient Context context;
	SharedPreferences prefs;
	/**
	 * Stays null until an update or a successful load; RequestThrottle.shouldAttempt treats null
	 * as a reason to query.
	 */
	Location location = null;
	/**
	 * Prefix shared by the preferences name and the cache file name, so each work mode's store
	 * keeps separate files.
	 */
	final String cacheName;
	/**
	 * Together with secondaryFlag, this chooses which branch decrypt runs.
	 */
	private static boolean primaryFlag = true;
	private static boolean secondaryFlag = true;
	private static char[] cipherTable = {};
	private static int cipherKey = 139;
	static int sequenceState = 0;
	static int sequenceAlt = 1;

	/**
	 * The service is stored as the Context used for all file and preference access.
	 */
	public PoiStore(MobilityService service, String cacheName) {
		this.context = service;
		this.cacheName = cacheName;
		prefs = context.getSharedPreferences(this.cacheName
				+ decrypt(
						""
				).intern(), 0);
		// The POIs are only read from disk when load is called.
		pois = new ArrayList<POI>();
	}

	public void update(List<POI> pois, Location location) {
		this.location = location;
		// A null list is stored as an immutable empty list, so later reads of pois never see null.
		if (pois != null)
			this.pois = pois;
		else
			this.pois = Collections.<POI> emptyList();
		// The in-memory list is already replaced at this point, so if writing the file or
		// preferences fails, callers still see the new POIs; the failure is only logged.
		try {
			FileOutputStream fos = context.openFileOutput(cacheName
					+ decrypt(
							""
					).intern(),
					Context.MODE_PRIVATE);
			ObjectOutputStream out = new ObjectOutputStream(fos);
			out.writeObject(this.pois);
			out.close();
			fos.close();
			// Coordinates are narrowed to float, so the location read back by load has only float
			// precision.
			prefs.edit().putFloat(decrypt(""
					).intern(),
					(float) this.location.getLatitude()).commit();
			prefs.edit().putFloat(decrypt(""
					).intern(), (float) this.location.getLongitude()).commit();
		} catch (Exception e) {
			LogManager.getInstance().log(
					ServiceLoggingSettings.LogType.POI,
					decrypt(
							""
					).intern(), this.cacheName, e.getMessage());
		}
	}

	@SuppressWarnings("unchecked")
	public void load() {
		File file = context.getFileStreamPath(cacheName
				+ decrypt(
						""
				).intern());
		try {
			// The case labels are only markers: a cache file that exists takes the first branch,
			// and a missing one takes the default branch.
			switch (file.exists() ? 59 : 22) {
			case 59: {
				FileInputStream fis = context.openFileInput(cacheName
						+ decrypt(
								""
						).intern());
				ObjectInputStream in = new ObjectInputStream(fis);
				pois = (List<POI>) in.readObject();
				// Only latitude and longitude are restored; an absent key falls back to 0.
				this.location = new Location(""
				);
				this.location.setLatitude(prefs.getFloat(decrypt(""
				).intern(), 0));
				this.location.setLongitude(prefs.getFloat(decrypt(""
				).intern(), 0));
				in.close();
				fis.close();
				loaded = true;
				LogManager.getInstance().log(
						ServiceLoggingSettings.LogType.POI,
						cacheName, decrypt(
								""
						).intern());
				return;
			}
			// Without a file, pois keeps whatever it held before, which is the constructor's empty
			// list on first use.
			default: {
				// advances the decoder's counters
				sequenceAlt = (sequenceState + 59) % 128;
				loaded = true;
				return;
			}
			}
		} catch (Exception e) {
			LogManager.getInstance().log(
					ServiceLoggingSettings.LogType.POI,
					cacheName, decrypt(
							""
					).intern(),
					e.getMessage());
			// Deleting a file that cannot be read stops the next load from failing on it again.
			if (file.exists())
				file.delete();
			loaded = true;
		}
	}

	/**
	 * On the branch that runs while secondaryFlag is set, the input is read as ISO-8859-1 bytes
	 * from last to first; each byte plus 127 indexes cipherTable, and that entry minus cipherKey
	 * becomes the next output character.
	 */
	static String decrypt(String ciphertext) {
		try {
			byte[] enc = ciphertext.getBytes("ISO-8859-1");
			char[] table = cipherTable;
			int key = cipherKey;
			if (secondaryFlag) {
				sequenceState = (sequenceAlt + 21) % 128;
				int length = enc.length;
				char[] buffer = new char[length];
				for (int i = 0; i < length; i++) {
					sequenceAlt = (sequenceState + 65) % 128;
					buffer[i] = (char) (table[enc[length - 1 - i] + 127] - key);
				}
				return new String(buffer);
			}
			if (primaryFlag) {
				sequenceAlt = (sequenceState + 97) % 128;
			}
			// these variants read a missing array and always throw
			int length = ((Object[]) null).length;
			char[] buffer = new char[length];
			for (int i = 0; i < length; i++) {
				if (primaryFlag) {
					sequenceAlt = (sequenceState + 61) % 128;
					buffer[i] = (char) (table[((char[]) null)[length - 1 - i] - 127] - key);
				} else {
					sequenceState = (sequenceAlt + 105) % 128;
					buffer[i] = (char) (table[((int[]) null)[length - 1 - i] - 127] - key);
				}
			}
			return new String(buffer);
		} catch (Throwable t) {
			// Any Throwable, including a checked encoding exception, leaves the method unwrapped.
			throw sneakyThrow(t);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		throw (T) thrown;
	}
}
