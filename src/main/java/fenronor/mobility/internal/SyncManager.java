package fenronor.mobility.internal;

import fenronor.pd.service.LocationSource;
import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Keeps the last fire times of scheduled events in preferences and
 * periodically stores those of expired events.
 */

public final class SyncManager {
	private static char xorKey = '\u45d8';
	private static int roundCounter = 0;
	private static int stepCounter = 1;
	private SystemTimeSource clock;
	private long lastSyncTime;
	private ExpiringTriggers selector;
	/**
	 * Store for pending events.
	 */
	public EventStore eventStore;
	private Config settings;

	/**
	 * Creates the event store and the expiry selector.
	 * 
	 * @param theService
	 *            service used to open the preferences
	 * @param theClock
	 *            source of the current time
	 * @param locationControl
	 *            passed to the settings
	 */
	public SyncManager(MobilityService theService, SystemTimeSource theClock,
			LocationSource locationControl) {
		clock = theClock;
		settings = new Config(locationControl);
		eventStore = new EventStore(theService, clock);
		selector = new ExpiringTriggers(clock, settings);
	}

	/**
	 * Stores expired events, at most once every 30 seconds.
	 */
	public final void syncEvents() {
		if (clock.now() - lastSyncTime >= 30 * 1000) {
			lastSyncTime = clock.now();
			HashSet activity = eventStore.pendingEvents;
			ArrayList toStore = selector.takeExpired(activity);
			eventStore.saveEvents(toStore);
			LogManager.getInstance().log(
					ServiceLoggingSettings.LogType.e,
					decode('\0', "", "", "", 1772529791).intern()
							+ toStore.size()
							+ decode('\u0c9c', "", "", "", -1095493297).intern(),
					TextUtils.join(decode('\u2039', "", "", "", -1750309913)
							.intern(), toStore));
		}
	}

	/**
	 * Registers an event, loads its last fire time from storage and writes it
	 * back. Without stored data a repeating event gets 0, any other the
	 * current time.
	 * 
	 * @param event
	 *            event to initialize
	 */
	public final void addEvent(ScheduledEvent event) {
		EventStore store = eventStore;
		store.pendingEvents.add(event);
		store.restoreTime(event);
		SharedPreferences.Editor editor = store.prefs.edit();
		EventStore.putEvent(editor, event);
		editor.commit();
	}

	private static String decode(char c, String s, String s1, String s2, int n) {
		char[] data = s2.toCharArray();
		char[] seed = s1.toCharArray();
		int step = roundCounter + 117;
		stepCounter = step % 128;
		char[] state = s.toCharArray().clone();
		char[] mixer = seed.clone();
		state[0] ^= c;
		mixer[2] += (char) n;
		int length = data.length;
		char[] result = new char[length];
		for (int index = 0; index < length; index++) {
			int round = stepCounter + 31;
			roundCounter = round % 128;
			CharBlockMixer.mix(state, mixer, index);
			result[index] = (char) (data[index] ^ state[(index + 3) % 4] ^ xorKey);
		}
		return new String(result);
	}
	
	/**
	 * Notified when a scheduled event fires.
	 */
	public interface TimeListener {
		/**
		 * Called when the event fires.
		 * 
		 * @param timeUTC
		 *            time value of the event
		 */
		void onTimeout(long timeUTC);
	}
}
