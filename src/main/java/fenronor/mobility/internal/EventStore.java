package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Helper class for storing registered events.
 */
public final class EventStore {

	/**
	 * Preferences to store and restore state.
	 */
	public SharedPreferences prefs;
	public HashSet pendingEvents;
	private static long decodeKey = -326922775149893925L;

	/**
	 * Opens the preferences that hold the last fire times of events.
	 * 
	 * @param theService
	 *            of application
	 * @param clock
	 *            source of the current time
	 */
	public EventStore(MobilityService theService, SystemTimeSource clock) {
		pendingEvents = new HashSet();
		prefs = theService.getSharedPreferences(decode("").intern(), Context.MODE_PRIVATE);
		this.clock = clock;
	}
	
	private SystemTimeSource clock;
	
	public final void restoreTime(ScheduledEvent event) {
		long last = prefs.getLong(event.toString(), -1);
		if (last == -1) {
			if (!event.repeating) {
				last = clock.now();
			} else {
				last = 0;
			}
		}
		event.lastFired = last;
	}
	
	final void saveEvents(ArrayList store) {
		SharedPreferences.Editor editor = prefs.edit();
		Iterator iterator = store.iterator();
		for (; iterator.hasNext();) {
			TimedEvent entry = (TimedEvent) iterator.next();
			editor.putLong(entry.toString(), entry.lastFired);
		}
		editor.commit();
	}
	
	public static void putEvent(SharedPreferences.Editor editor, ScheduledEvent event) {
		long last = event.lastFired;
		editor.putLong(event.toString(), last);
	}

    private static String decode(final String s) {
        final char[] charArray = s.toCharArray();
        final char c = charArray[0];
        final char[] array = new char[charArray.length - 1];
        int index = 1;
        while (true) {
            int n;
            if (index < charArray.length) {
                n = 1;
            } else {
                n = 0;
            }
            switch (n) {
                default: {
                    return new String(array);
                }
                case 1: {
                    array[index - 1] = (char)(charArray[index] ^ index * c ^ EventStore.decodeKey);
                    ++index;
                    continue;
                }
            }
        }
    }
}
