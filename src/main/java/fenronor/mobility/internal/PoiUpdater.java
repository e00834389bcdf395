/*
 * Coordinates POI downloads for every WorkMode, with one WorkModeState per mode that holds its
 * throttle, store and running query. loadCachedState must run first: it builds the states and
 * loads each store, and cancelAll, isLoaded and requestUpdate all dereference states.get(mode).
 * requestUpdate asks the mode's throttle and, when allowed, starts a PoiQueryTask whose answer
 * comes back through resultListener. resultListener parses the answer, saves it into the mode's
 * store, and passes a location to the LocationCallback. getPois merges the cached POIs of all
 * modes.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.poi.POI;
import fenronor.pd.service.poi.WorkMode;

import android.location.Location;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @exclude
 */
public final class PoiUpdater {
	/**
	 * Subtracted from every character in decodeRotated.
	 */
	private static int keyOffset = 86;
	private LogManager logger = LogManager.getInstance();
	/**
	 * Shared by all work modes and overwritten on each requestUpdate call; resultListener compares
	 * its time with the queried location.
	 */
	private Location pendingLocation = null;

	public interface LocationCallback {
		public void onLocation(Location loc, WorkMode mode);
	}

	/**
	 * The initial capacity equals the number of work modes, and one state per mode is put in by
	 * loadCachedState.
	 */
	final HashMap<WorkMode, WorkModeState> states = new HashMap<WorkMode, WorkModeState>(
			WorkMode.values().length);
	private MobilityService service;
	private PoiParser parser;
	private LocationCallback sink;
	private String cacheKey;

	/**
	 * No states exist until loadCachedState runs.
	 */
	public PoiUpdater(MobilityService service, String cacheKey,
			PoiParser parser, LocationCallback sink) {
		this.service = service;
		this.cacheKey = cacheKey;
		this.parser = parser;
		this.sink = sink;
	}

	public void cancelAll() {
		for (WorkMode mode : WorkMode.values()) {
			// cancel(true) may interrupt a query that is already running.
			PoiQueryTask task = states.get(mode).task;
			if (task != null)
				task.cancel(true);
		}
	}

	/**
	 * @return the cached POIs of all work modes, to match a location against.
	 */
	public ArrayList<POI> getPois() {
		// A new list is built on each call; its order follows HashMap iteration over the modes.
		ArrayList<POI> pois = new ArrayList<POI>();
		for (WorkModeState state : states.values())
			pois.addAll(state.store.pois);
		return pois;
	}

	/**
	 * @return true if POI cache was loaded for all work modes in this updater.
	 */
	public boolean isLoaded() {
		for (WorkMode mode : WorkMode.values()) {
			if (!states.get(mode).store.loaded)
				return false;
		}
		return true;
	}

	/**
	 * Asks for a POI update if the throttle allows it and no query for this
	 * work mode is still running.
	 *
	 * @return false only if the location is too close to the store's last
	 *         location; true otherwise, also while backing off.
	 */
	public boolean requestUpdate(Location location, WorkMode mode) {
		// The location is remembered even when no query starts, so a later result can pass it on
		// instead of the older queried location.
		pendingLocation = location;
		WorkModeState state = states.get(mode);
		boolean wanted = true;
		// While backing off, no query starts, but true is still returned.
		if (state.throttle.shouldBackoff())
			wanted = true;
		else if (state.throttle.shouldAttempt(location)) {
			// At most one query runs per work mode; a running query is neither restarted nor
			// queued.
			if (state.task == null
					|| state.task.getStatus() == AsyncTask.Status.FINISHED) {
				// The failure count rises before the query runs and drops to 0 only on a non-empty
				// response. For example, after 2 such attempts, shouldBackoff waits 15 * 2^2 = 60
				// ms from the last attempt, and the cap of 6 limits the wait to 960 ms.
				state.throttle.recordAttempt();
				this.logger
						.log(ServiceLoggingSettings.LogType.POI,
								decodeRotated("").intern(),
								location, state.store.cacheName);
				state.task = new PoiQueryTask(cacheKey, location, state,
						resultListener);
				state.task.execute();
			}
			wanted = true;

		} else
			wanted = false;
		return wanted;

	}

	/**
	 * For null or empty responses, state.task is left set, but requestUpdate starts a new query
	 * once that task reports FINISHED.
	 */
	private final PoiQueryTask.QueryResultCallback resultListener = new PoiQueryTask.QueryResultCallback() {
		@Override
		public void onResult(String response, Location location,
				WorkModeState state) {
			switch (response == null ? 99 : 72) {
			case 99: {
				logger.log(ServiceLoggingSettings.LogType.POI,
						decodeLogText("").intern());
				break;
			}
			default:

				switch (!response.equals("") ? 78 : 55) {
				case 55: {
					logger.log(ServiceLoggingSettings.LogType.POI,
							decodeLogText("").intern());

					break;
				}
				default:
					// PoiParser.parse returns an empty list for malformed JSON, so a non-empty but
					// malformed response still resets failures and stores no POIs.
					state.throttle.resetFailures();
					final List<POI> pois = parser.parse(response);
					logger.log(ServiceLoggingSettings.LogType.POI,
							decodeLogText("").intern(), state.workMode,
							decodeLogText("").intern(), pois
							.size());
					// This also sets store.location to the queried location, which is the point
					// the throttle measures distance from next time.
					state.store.update(pois, location);
					// use the more recent of the last requested location and
					// the queried one.
					Location cbLocation = pendingLocation != null
							&& pendingLocation.getTime() > location.getTime() ? pendingLocation
							: location;
					// For example, if a query for a location at time 1000 returns after the user
					// asked again at time 1500, the sink gets the 1500 location.
					sink.onLocation(cbLocation, state.workMode);
					state.task = null;
					break;
				}
			}
		}
	};
	private static boolean primaryFlag = true;
	private static boolean secondaryFlag = true;
	private static char[] decodeTable = {};
	private static int decodeShift = 212;

	/**
	 * Replaces any existing states, and reads each store's files on the calling thread.
	 */
	public void loadCachedState() {
		for (WorkMode mode : WorkMode.values()) {
			WorkModeState state = ModeFactory.createMode(service, mode);
			states.put(mode, state);
			state.store.load();
		}
	}

	/**
	 * On the branch that runs while secondaryFlag is set, the bytes are read from last to first;
	 * each byte plus 127 indexes decodeTable, and that entry minus decodeShift becomes the next
	 * character. Any exception is rethrown unchecked.
	 */
	private static String decodeLogText(String encoded) {
		try {
			byte[] bytes = encoded.getBytes("");
			char[] table = decodeTable;
			int shift = decodeShift;
			if (!secondaryFlag) {
				// these variants read a missing array and always throw
				int length = ((Object[]) null).length;
				char[] decoded = new char[length];
				for (int i = 0; i < length; i++) {
					decoded[i] = (char) (table[(primaryFlag ? ((char[]) null)[length - 1 - i]
							: ((int[]) null)[length - 1 - i]) - 127] - shift);
				}
				return new String(decoded);
			}
			int length = bytes.length;
			char[] decoded = new char[length];
			for (int i = 0; i < length; i++) {
				decoded[i] = (char) (table[bytes[length - 1 - i] + 127] - shift);
			}
			return new String(decoded);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Decodes a 36-character message by shifting each character, rotating the
	 * result and reversing it.
	 */
	private static String decodeRotated(String encoded) {
		// The input needs at least 36 characters, or the loop throws
		// ArrayIndexOutOfBoundsException.
		char[] source = encoded.toCharArray();
		char[] shifted = new char[36];
		for (int i = 0; i < 36; i++) {
			// Net change per character is +172 - 86 = +86, wrapping within the char range.
			shifted[i] = (char) (source[i] + 172);
			shifted[i] -= keyOffset;
		}
		char[] copy = new char[36];
		System.arraycopy(shifted, 0, copy, 0, 36);
		// Together with the next copy, this rotates right by 9: index 0 moves to 9, and index 27
		// moves to 0.
		System.arraycopy(copy, 0, shifted, 9, 27);
		System.arraycopy(copy, 27, shifted, 0, 9);
		char[] decoded = new char[36];
		for (int i = 0; i < 36; i++) {
			// After the reversal, output index 0 is shifted index 35.
			decoded[i] = shifted[36 - i - 1];
		}
		return new String(decoded);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		throw (T) thrown;
	}
}
