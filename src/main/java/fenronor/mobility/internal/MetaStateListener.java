package fenronor.mobility.internal;

import fenronor.pd.service.metastate.MetaStateEvent;

/**
 * Listener for meta state events.
 */
public interface MetaStateListener {
	/**
	 * @param oldState
	 *            the previous state
	 * @param currentState
	 *            the new state
	 */
	public void transition(TimedState oldState,
			MetaStateEvent currentState);
}
