package fenronor.mobility.internal;

import android.location.Location;

/**
 * @exclude Utility that throttles POI updates according to
 *          {@link #minDistance}. Also calculates failure backoff.
 */
public final class RequestThrottle {
	/**
	 * Do not ask before moving at least this many meters from last location of
	 * current store.
	 */
	final double minDistance;
	long lastAttemptMillis = 0;
	int failureCount = 0;
	PoiStore store;

	/**
	 * @param store The associated poi store, and its last known location.
	 * @param minDistanceKm The minimum distance from the store's latest known
	 *            location for which an update would be considered.
	 */
	public RequestThrottle(PoiStore store, double minDistanceKm) {
		this.minDistance = minDistanceKm * 1000 * 0.85;
		this.store = store;
	}

	public void resetFailures() {
		failureCount = 0;
	}

	/**
	 * @param newLocation the current new location of the user.
	 * @return true in places where it makes sense to fire a POI download
	 *         request: either the store has no location yet, or there is
	 *         sufficient distance from location of current cache.
	 */
	public boolean shouldAttempt(Location newLocation) {
		return store.location == null
				|| store.location.distanceTo(newLocation) > minDistance;
	}

	/**
	 * @return true if the current failure count for this store is high enough
	 *         to delay the next update.
	 */
	public boolean shouldBackoff() {
		if (failureCount != 0) {
			final int MAX_FAILURES = 6;
			final double ALPHA = 15;
			int failures = Math.min(failureCount, MAX_FAILURES);
			final double delay = ALPHA * Math.pow(2, failures);
			long delta = System.currentTimeMillis() - lastAttemptMillis;
			return delta < (long) delay;
		} else
			return false;
	}

	public void recordAttempt() {
		lastAttemptMillis = System.currentTimeMillis();
		this.failureCount++;
	}
}
