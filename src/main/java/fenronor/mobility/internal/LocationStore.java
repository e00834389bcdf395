/*
 * Keeps a two-slot location profile, a primary and a secondary point, each with a reverse-geocoded
 * address, plus tracking flags, place state and two string sets, all persisted in one private
 * SharedPreferences file. Points and addresses are loaded lazily into fields on first read, and
 * every write updates the field and commits to preferences. When enabled is true, setting a point
 * that moved far enough, or that has no address yet, starts a geocode task. That task later writes
 * primaryAddress or secondaryAddress back into this object and its preferences. The preference key
 * strings are rebuilt at each use by decode.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.common.Point;
import fenronor.pd.service.reversegeocoding.GeoAddress;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Handles storage of location data, lastly known location etc
 *
 */
public final class LocationStore {
	/**
	 * Geocoding switch: while false, setPrimaryPoint and setSecondaryPoint only store the point
	 * and never start a geocode task.
	 */
	public boolean           enabled       = false;

	/**
	 * We store the last known point in our preferences.
	 */
	public SharedPreferences prefs;

	private static LocationStore instance = null;
	/**
	 * In-memory copies of the stored points; null means not yet read from preferences, not an
	 * empty point.
	 */
	private              Point                  primaryPoint;
	private              Point                  secondaryPoint;
	/**
	 * Caches for the string sets, used only below Honeycomb, filled once on first read and not
	 * refreshed by setFirstSet or setSecondSet.
	 */
	private              HashSet                firstSetCache;
	private              HashSet                secondSetCache;
	private              PrimaryGeocodeTask     primaryTask;
	private              SecondaryGeocodeTask   secondaryTask;
	private              MobilityService        service;
	/**
	 * Package-private so the geocode tasks can set them directly when their result arrives.
	 */
	GeoAddress primaryAddress;
	GeoAddress secondaryAddress;

	private LocationStore(MobilityService service) {
		this.service = service;
		prefs = service.getSharedPreferences(decode(0, '\uaada', 14).intern(), Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized lazy singleton: only the service passed on the first call is kept, and later
	 * arguments are ignored.
	 */
	public static synchronized LocationStore getInstance(MobilityService service) {
		if (instance == null) {
			instance = new LocationStore(service);
		}
		return instance;
	}

	/**
	 * The setters below commit synchronously, so the value is on disk when the call returns.
	 */
	public final void setAtHomeByLocation(boolean b) {
		prefs.edit().putBoolean(decode(14, '\u5a8d', 26).intern(), b).commit();
	}

	public final void setAtWorkByLocation(boolean b) {
		prefs.edit().putBoolean(decode(40, '\0', 28).intern(), b).commit();
	}

	public final void setAtWorkByWifi(boolean b) {
		prefs.edit().putBoolean(decode(68, '\ub595', 23).intern(), b).commit();
	}

	public final void setAtHomeByWifi(boolean b) {
		prefs.edit().putBoolean(decode(91, '\u2090', 21).intern(), b).commit();
	}

	public final void setLastClusteringTime(long t) {
		prefs.edit().putLong(decode(112, '\ubff6', 14).intern(), t).commit();
	}

	public final boolean isTracking() {
		return prefs.getBoolean(decode(126, '\u3039', 33).intern(), false);
	}

	public final void setTracking(boolean b) {
		prefs.edit().putBoolean(decode(126, '\u3039', 33).intern(), b).commit();
	}

	public final String getPlaceState() {
		// When the key is missing, the default decoded here is returned instead of null.
		return prefs.getString(decode(159, '\0', 17).intern(), decode(176, '\0', 20).intern());
	}

	public final void setPlaceState(String v) {
		prefs.edit().putString(decode(159, '\0', 17).intern(), v).commit();
	}

	/**
	 * Reads the point only once. A missing entry or a failed deserialize both cache a point at
	 * (-1000.0, -1000.0), which the rest of this class treats as having no point.
	 */
	public final Point getPrimaryPoint() {
		if (primaryPoint == null) {
			final String pp = prefs.getString(decode(214, '\ubf59', 13).intern(), null);
			if (pp == null) {
				primaryPoint = new Point(-1000.0, -1000.0);
			} else {
				primaryPoint = (Point) AppUtils.deserialize(pp);
				if (primaryPoint == null) {
					primaryPoint = new Point(-1000.0, -1000.0);
				}
			}
		}
		return primaryPoint;
	}

	public final Point getSecondaryPoint() {
		if (secondaryPoint == null) {
			final String sp = prefs.getString(decode(227, '\u72d0', 15).intern(), null);
			if (sp == null) {
				secondaryPoint = new Point(-1000.0, -1000.0);
			} else {
				secondaryPoint = (Point) AppUtils.deserialize(sp);
				if (secondaryPoint == null) {
					secondaryPoint = new Point(-1000.0, -1000.0);
				}
			}
		}
		return secondaryPoint;
	}

	/**
	 * A point whose latitude is -1000.0 clears the point, so it also drops the stored and cached
	 * address. Any other point may start geocoding before it is saved.
	 */
	public final void setPrimaryPoint(final Point point) {
		if (point.getLat() == -1000.0) {
			prefs.edit().remove(decode(242, '\uc810', 12).intern()).commit();
			primaryAddress = null;
			primaryPoint = point;
			prefs.edit().putString(decode(214, '\ubf59', 13).intern(), AppUtils.serialize(point)).commit();
			return;
		}
		// Read before the field is overwritten, so needsRefresh compares against the previous
		// location.
		final Point oldPoint = this.getPrimaryPoint();
		if (enabled) {
			final boolean geocode = needsRefresh(oldPoint, point, getPrimaryAddress());
			if (!geocode) {
				primaryPoint = point;
				prefs.edit().putString(decode(214, '\ubf59', 13).intern(), AppUtils.serialize(point)).commit();
				return;
			}
			// cancel(false) asks the previous task to stop without interrupting it, so only the
			// newest point's lookup should finish.
			if (this.primaryTask != null) {
				this.primaryTask.cancel(false);
			}
			LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decode(254, '\u4dd1', 47).intern(), point);
			primaryTask = new PrimaryGeocodeTask(this, point.getLat(), point.getLon());
			primaryTask.execute();
		}
		// Reached when enabled is false or a task was just started. The point is stored either
		// way, and the task later checks it is still set before saving an address.
		primaryPoint = point;
		prefs.edit().putString(decode(214, '\ubf59', 13).intern(), AppUtils.serialize(point)).commit();
	}

	/**
	 * Same flow as setPrimaryPoint, using the secondary keys, fields and task.
	 */
	public final void setSecondaryPoint(final Point point) {
		if (point.getLat() == -1000.0) {
			prefs.edit().remove(decode(301, '\0', 14).intern()).commit();
			secondaryAddress = null;
			secondaryPoint = point;
			prefs.edit().putString(decode(227, '\u72d0', 15).intern(), AppUtils.serialize(point)).commit();
			return;
		}
		final Point oldPoint = this.getSecondaryPoint();
		if (enabled) {
			final boolean geocode = needsRefresh(oldPoint, point, getSecondaryAddress());
			if (!geocode) {
				secondaryPoint = point;
				prefs.edit().putString(decode(227, '\u72d0', 15).intern(), AppUtils.serialize(point)).commit();
				return;
			}
			if (this.secondaryTask != null) {
				this.secondaryTask.cancel(false);
			}
			LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decode(315, '\0', 49).intern(), point);
			secondaryTask = new SecondaryGeocodeTask(this, point.getLat(), point.getLon());
			secondaryTask.execute();
		}
		secondaryPoint = point;
		prefs.edit().putString(decode(227, '\u72d0', 15).intern(), AppUtils.serialize(point)).commit();
	}

	/**
	 * Decides whether an address lookup is needed. Example: an old point about 150 m from the new
	 * one returns true. At 50 m it returns true only when no address is cached. Going from no
	 * point to no point returns false.
	 */
	private static boolean needsRefresh(@NonNull final Point oldPoint, @NonNull final Point newPoint,
					    @Nullable final GeoAddress address) {
		if (oldPoint.getLat() == -1000.0
				&& newPoint.getLat() == -1000.0) {
			return false;
		}
		// Moving from no point to a real point always needs an address.
		if (oldPoint.getLat() == -1000.0) {
			return true;
		}
		// The old point is set but the new one is unset, so there is nothing to geocode and the
		// method falls through to false.
		if (newPoint.getLat() != -1000.0) {
			final Location oldLoc = new Location("");
			oldLoc.setLatitude(oldPoint.getLat());
			oldLoc.setLongitude(oldPoint.getLon());
			final Location newLoc = new Location("");
			newLoc.setLatitude(newPoint.getLat());
			newLoc.setLongitude(newPoint.getLon());
			// Location.distanceTo gives the distance in metres, so 100.0F is a 100 m threshold.
			final float d = oldLoc.distanceTo(newLoc);
			if (d > 100.0F) {
				return true;
			} else return address == null;
		}
		return false;
	}

	/**
	 * Honeycomb and later use native string sets. Older versions read a joined string under a
	 * different key, so the two storage forms never share data.
	 */
	public final Set<String> getFirstSet() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The default is a fresh empty set, so callers never receive null.
			return prefs.getStringSet(decode(364, '\0', 12).intern(), new HashSet<String>());
		}
		return loadFirstSetLegacy();
	}

	public final Set<String> getSecondSet() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return prefs.getStringSet(decode(376, '\u2f59', 14).intern(), new HashSet<String>());
		}
		return loadSecondSetLegacy();
	}

	/**
	 * Writes the same form that getFirstSet reads on the running API level.
	 */
	public final void setFirstSet(HashSet set) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			storeSetUnderKey(decode(500, '\ubdfd', 16).intern(), set);
		} else {
			prefs.edit().putStringSet(decode(364, '\0', 12).intern(), set).commit();
		}
	}

	public final void setSecondSet(HashSet set) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			storeSetUnderKey(decode(482, '\0', 18).intern(), set);
			return;
		}
		prefs.edit().putStringSet(decode(376, '\u2f59', 14).intern(), set).commit();
	}

	/**
	 * Loaded lazily. If deserializing fails, the error is logged and the field stays null, so the
	 * next call tries the stored string again.
	 */
	public final GeoAddress getPrimaryAddress() {
		if (primaryAddress == null) {
			final String str = prefs.getString(decode(242, '\uc810', 12).intern(), null);
			if (str != null) {
				try {
					primaryAddress = (GeoAddress) AppUtils.deserialize(str);
				} catch (Throwable t) {
					LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decode(390, '\0', 45).intern());
				}
			}
		}
		return primaryAddress;
	}

	public final GeoAddress getSecondaryAddress() {
		if (secondaryAddress == null) {
			final String str = prefs.getString(decode(301, '\0', 14).intern(), null);
			if (str != null) {
				try {
					secondaryAddress = (GeoAddress) AppUtils.deserialize(str);
				} catch (Throwable t) {
					LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decode(435, '\ub42f', 47).intern());
				}
			}
		}
		return secondaryAddress;
	}

	/**
	 * Reads from preferences only on first use and returns the same cached set afterwards.
	 */
	private HashSet loadSecondSetLegacy() {
		if (secondSetCache == null) {
			secondSetCache = readSetFromKey(decode(482, '\0', 18).intern());
		}
		return secondSetCache;
	}

	private HashSet loadFirstSetLegacy() {
		if (firstSetCache == null) {
			firstSetCache = readSetFromKey(decode(500, '\ubdfd', 16).intern());
		}
		return firstSetCache;
	}

	/**
	 * Stores the set as one string joined by a single separator character. A null set is written
	 * as null, which readSetFromKey turns back into an empty set.
	 */
	private void storeSetUnderKey(@NonNull final String key, final HashSet set) {
		if (set != null) {
			String join = TextUtils.join(decode(516, '\0', 1).intern(), set);
			prefs.edit().putString(key, join).commit();
			return;
		}
		prefs.edit().putString(key, null).commit();
	}

	/**
	 * An absent or empty string gives a new empty set. Otherwise the string is split on the same
	 * separator that storeSetUnderKey joins with.
	 */
	private HashSet readSetFromKey(@NonNull final String key) {
		String str = prefs.getString(key, null);
		if (TextUtils.isEmpty(str)) {
			return new HashSet();
		}
		String[] split = str.split(decode(516, '\0', 1).intern());
		return new HashSet<String>(Arrays.asList(split));
	}

	/**
	 * Builds each character as keyChars[offset + index] XOR (index * keyMask) XOR key, narrowed to
	 * char. The same three arguments always yield the same string, which is why getters and
	 * setters repeat identical calls to reach one key.
	 */
	public static String decode(int offset, char key, int length) {
		char[] chars = new char[length];
		for (int index = 0; index < length; index++) {
			int next = sequenceBase + 103;
			sequence = next % 128;
			chars[index] = (char) (keyChars[offset + index] ^ index * keyMask ^ key);
		}
		return new String(chars);
	}

	private static int sequence = 0;
	private static int sequenceBase = 1;
	private static long keyMask = 5619839358567893911L;
	private static char[] keyChars = new char[]{};
}
