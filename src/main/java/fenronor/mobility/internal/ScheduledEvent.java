package fenronor.mobility.internal;

import java.util.TreeMap;

/**
 * {link TimedEvent} that notifies a single
 * {link SyncManager#TimeListener} when it fires.
 */
public final class ScheduledEvent extends TimedEvent {
	private SyncManager.TimeListener listener;

	/**
	 * @param name
	 *            name of the event
	 * @param lastFired
	 *            UTC in milliseconds of last time event was fired
	 * @param theListener
	 *            {link TimeListener} to notify when the event fires
	 */
	protected ScheduledEvent(String name, long lastFired, long timeout,
			TreeMap maxDelayAllowed, boolean enabled, boolean repeating,
			SyncManager.TimeListener theListener) {
		super(name, lastFired, timeout, enabled, repeating, maxDelayAllowed);
		listener = theListener;
	}

	@Override
	public final void fire() {
		listener.onTimeout(createdAt);
	}
}
