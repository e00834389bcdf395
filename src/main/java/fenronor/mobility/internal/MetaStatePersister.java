package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.metastate.MetaStateEvent;

public final class MetaStatePersister implements MetaStateListener {

	public MetaStatePersister(StateListener stateListener,
			MetaStateStore store) {
		listener = stateListener;
		this.store = store;
	}

	@Override
	public final void transition(TimedState newState, MetaStateEvent event) {
		LogManager.getInstance().log(
				ServiceLoggingSettings.LogType.e,
				decodeString("".toCharArray()).intern(),
				((MetaStateHandler) newState).getMetaState());
		newState.metaState = current.getInitialState();
		newState.setLastEvent(event);
		listener.onTransition(current, newState);
		current = newState;
		MetaStateStore target = store;
		target.prefs.edit().putInt(MetaStateStore.decode(14, '\0', 9).intern(), ((MetaStateHandler) newState).getMetaState().ordinal()).commit();
		target.prefs.edit().putInt(MetaStateStore.decode(23, '\0', 15).intern(), newState.getLastEvent().ordinal()).commit();
		target.prefs.edit().putLong(MetaStateStore.decode(38, '\u25b8', 15).intern(), newState.enteredAt).commit();
		target.prefs.edit().putInt(MetaStateStore.decode(53, '\uc928', 13).intern(), newState.metaState.ordinal()).commit();
		target.prefs.edit().putLong(MetaStateStore.decode(66, '\u9e29', 9).intern(), newState.startTime).commit();
		target.prefs.edit().putLong(MetaStateStore.decode(75, '\u933e', 17).intern(), newState.cooldownEnd).commit();
		target.prefs.edit().putBoolean(MetaStateStore.decode(92, '\ua87e', 14).intern(), newState.isRunning()).commit();
		target.prefs.edit().putLong(MetaStateStore.decode(106, '\0', 13).intern(), newState.getDeadline()).commit();
		target.prefs.edit().putInt(MetaStateStore.decode(119, '\u35e5', 14).intern(), newState.getSequence()).commit();
	}

	interface StateListener {
		void onTransition(TimedState oldState, TimedState newState);
	}

	final class NoOpListener implements StateListener {
		private NoOpListener() {}

		@Override
		public final void onTransition(TimedState oldState, TimedState newState) { }
	}

	TimedState current;
	private NoOpListener defaultListener = new NoOpListener();
	private StateListener listener = defaultListener;
	MetaStateStore store;
	private static char[] alphabet = { };
	private static char modulus = '\u0004';

	// Decodes 24 characters pairwise against a square alphabet grid of side modulus
	private static String decodeString(char[] encoded) {
		char[] grid = alphabet;
		char size = modulus;
		char[] decoded = new char[24];
		for (int i = 0; i < 24; i += 2) {
			char first = encoded[i];
			char second = encoded[i + 1];
			if (first == second) {
				decoded[i] = (char) (first - 107);
				decoded[i + 1] = (char) (second - 107);
			} else {
				int firstRow = first / size;
				int firstColumn = first % size;
				int secondRow = second / size;
				int secondColumn = second % size;
				if (firstColumn != secondColumn) {
					if (firstRow != secondRow) {
						decoded[i] = grid[firstRow * size + secondColumn];
						decoded[i + 1] = grid[firstColumn + secondRow * size];
					} else {
						int shiftedFirst = (firstColumn + size - 1) % size;
						int shiftedSecond = (secondColumn + size - 1) % size;
						decoded[i] = grid[shiftedFirst + firstRow * size];
						decoded[i + 1] = grid[shiftedSecond + secondRow * size];
					}
				} else {
					int shiftedFirst = (firstRow + size - 1) % size;
					int shiftedSecond = (secondRow + size - 1) % size;
					decoded[i] = grid[shiftedFirst * size + firstColumn];
					decoded[i + 1] = grid[shiftedSecond * size + secondColumn];
				}
			}
		}
		return new String(decoded);
	}
}
