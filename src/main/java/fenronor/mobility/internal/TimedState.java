/*
 * Holds the shared fields of a timed state: the last event, the active flag, a deadline backed by
 * an alarm, and timestamps. MetaStatePersister writes these out on each transition, and restore
 * puts them back. startTimer, armTimer, scheduleTimeout and cancelTimer keep deadline and
 * cooldownEnd in step with the AlarmScheduler, so subclasses such as CyclingState only choose
 * timeouts.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.LocationSource;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.metastate.MetaState;
import fenronor.pd.service.metastate.MetaStateEvent;

public class TimedState {
	protected MetaStatePersister owner;
	public TimedState(MetaStatePersister persister, LocationSource locationSource, AlarmScheduler timer, StateFactory factory, MetaState initialState, long startTime) {
		this.owner = persister;
		this.locationSource = locationSource;
		this.timer = timer; this.factory = factory;
		this.initialState = initialState; this.startTime = startTime;
	}

	/**
	 * Takes the same fields that MetaStatePersister.transition saves. It only assigns them and
	 * does not schedule the alarm again.
	 */
	public final void restore(MetaStateEvent event, long entered, MetaState state, boolean running, long deadline, int sequence, long cooldownEnd) {
		lastEvent = event;
		enteredAt = entered;
		metaState = state;
		active = running;
		this.deadline = deadline;
		this.sequence = sequence;
		this.cooldownEnd = cooldownEnd;
	}

	public final MetaStateEvent getLastEvent() { return lastEvent; }
	
	public final MetaState getInitialState() {
		return initialState;
	}

	public final boolean isActive() {
		return active;
	}

	protected LocationSource locationSource;
	private AlarmScheduler timer;
	protected MetaState initialState;
	protected StateFactory factory;
	/**
	 * MetaStatePersister.transition sets this to the previous state's initialState.
	 */
	public MetaState metaState;
	protected boolean active;

	/**
	 * Stays MetaStateEvent.g until an event handler, setLastEvent or restore changes it.
	 */
	protected MetaStateEvent lastEvent = MetaStateEvent.g;
	public long enteredAt = 0;
	public long startTime = -1;
	public long scheduledAt = -1;
	public long cooldownEnd = -1;
	private static int[] key = {};	
	/**
	 * Holds -1 when no timer is armed. Otherwise it is the wall-clock time in ms at which the
	 * alarm falls due.
	 */
	protected long deadline = -1;
	protected int sequence = 0;

	public final void setActive(boolean active2) {
	 	active = active2;
	}
	
	public final boolean isRunning() {
		return active;
	}
	
	public final long getDeadline() {
		return deadline;
	}

	// Decodes packed character pairs block by block with the cipher key
	private static String decodeString(int[] encoded, int length) {
		char[] block = new char[4];
		// Each int packs two chars, high 16 bits first, so two ints make one 4-char block. The
		// output is twice encoded.length long before it is cut to length.
		char[] result = new char[encoded.length << 1];
		// The key is cloned so that encryptBlock works on a fresh copy on each call.
		int[] roundKey = key.clone();
		for (int i = 0; i < encoded.length; i += 2) {
			block[0] = (char) (encoded[i] >>> 16);
			block[1] = (char) encoded[i];
			block[2] = (char) (encoded[i + 1] >>> 16);
			block[3] = (char) encoded[i + 1];
			BlockCipher.encryptBlock(block, roundKey);
			result[i << 1] = block[0];
			result[(i << 1) + 1] = block[1];
			result[(i << 1) + 2] = block[2];
			result[(i << 1) + 3] = block[3];
		}
		return new String(result, 0, length);
	}
	
	/**
	 * Records when the timer was started; calling armTimer directly leaves scheduledAt unchanged.
	 */
	public final void startTimer(long timeout) {
		scheduledAt = System.currentTimeMillis();
		armTimer(timeout);
	}
	public final void armTimer(long timeout) {
		LogManager.getInstance().log(
			ServiceLoggingSettings.LogType.e,
			decodeString(new int[]{}, 10).intern(),
			decodeString(new int[]{}, 9).intern(),
			timeout
			);
		deadline = System.currentTimeMillis() + timeout;
		timer.schedule(timeout);
		// On every arm, cooldownEnd is set to two minutes (120000 ms) before the current time.
		cooldownEnd = System.currentTimeMillis() - 120000;
	}

	public final void scheduleTimeout(long timeout) {
		long remaining = deadline - System.currentTimeMillis();
		LogManager.getInstance().log(
			ServiceLoggingSettings.LogType.e,
			decodeString(new int[]{}, 10).intern(),
			decodeString(new int[]{}, 21).intern(),
			180000L,
			decodeString(new int[]{}, 14).intern(),
			remaining
			);
		// Extends from a deadline that is still ahead. With 60000 ms remaining the timer is armed
		// for 240000 ms. With no deadline, the given timeout is used as is.
		if (remaining > 0) {
			timeout = remaining + 180000;
		}
		armTimer(timeout);
	}
	
	public final void cancelTimer() {
		LogManager.getInstance().log(
			ServiceLoggingSettings.LogType.e,
			decodeString(new int[]{}, 10).intern(),
			decodeString(new int[]{}, 12).intern()
			);
		// With deadline back at -1, CyclingState handles every event normally and skips its
		// repeated-event transition until the timer is armed again.
		deadline = -1;
		cooldownEnd = -1;
		timer.cancel();
	}

	public final void setLastEvent(MetaStateEvent event) {
		this.lastEvent = event;
	}
	
	public final int getSequence() {
		return sequence;
	}

}
