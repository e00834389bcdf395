/*
 * Folds a stream of MetaStateEvents, each with an optional confidence, into the lastEvent, active
 * and deadline fields inherited from TimedState. handleEvent compares the incoming event with
 * lastEvent. It then either updates those fields and arms, extends or cancels the timer through
 * TimedState, or asks the owning MetaStatePersister to move to a state built by the StateFactory.
 * getMetaState reports the state given at construction.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.LocationSource;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.metastate.MetaState;
import fenronor.pd.service.metastate.MetaStateEvent;

public final class CyclingState extends TimedState implements MetaStateHandler {
	public CyclingState(
		MetaStatePersister persister,
		LocationSource locationSource,
		AlarmScheduler timer, 
		StateFactory factory, 
		MetaState initialState,
		long startTime
	) {
		super(persister, locationSource, timer, factory, initialState, startTime);
	}

	private static byte[] decodeTable = {};
	private static int lengthOffset = 20;
	private static int charBase = -962538609;
	private static int indexBase = -196622177;

	// Decodes a string stored backwards as character deltas in decodeTable
	private static String decodeString(int index, int charOffset)
	{
		StringBuilder result = new StringBuilder();
		// With lengthOffset at 20 this gives -1, so fromTable is true and the length is read from
		// the table entry at indexBase + index.
		int length = lengthOffset - 21;
		boolean fromTable = length == -1;
		if (fromTable) {
			if (decodeTable != null) {
				length = (byte) (decodeTable[indexBase + index] + lengthOffset);
			} else {
				length = (short) (((short[]) null)[indexBase + index] + lengthOffset);
			}
		}

		if (length > 0) {
			int position = index + length - 2 + indexBase + (fromTable ? 1 : 0);
			// The first character comes from charBase plus charOffset. Each later one adds the
			// next table delta to the previous character while position walks backwards.
			char c = (char) (charBase + charOffset);
			result.append(c);

			for (int i = 1; i < length; ++i)
			{
				if (decodeTable != null) {
					c = (char) (decodeTable[position] + c);
				} else {
					c = (char) (((short[]) null)[position] + c);
				}
				result.append(c);
				position--;
			}
		}
		
		return result.toString();
	}

	@Override
	public final void handleEvent(MetaStateEvent event, Object... args) {
		
		// MetaStateEvent.h skips all handling and goes straight to the transition, and then leaves
		// the timer running.
		if (!event.equals(MetaStateEvent.h)) {
			// a repeated event after the deadline has passed goes straight to the transition
			if (deadline <= 0 || !event.equals(lastEvent) || System.currentTimeMillis() <= deadline) {
			   float confidence = 0f;
			   // Events without a confidence keep 0, and their thresholds below fall to -1.0, so
			   // they pass every confidence check.
			   if (event.hasConfidence()) confidence = (Float) args[0];
				
			   	   if (event.equals(MetaStateEvent.c) && confidence >= ( event.hasConfidence() ? 0.5 : -1.0))
				   {
					 cancelTimer();
					 lastEvent = event;
					 setActive(false);
					 return;
				   }
				
				LogManager.getInstance().log(
					ServiceLoggingSettings.LogType.e,
					decodeString(196622177, 962538686).intern() + initialState,
					decodeString(196622206, 962538710).intern(), event,
					decodeString(196622211, 962538708).intern(), confidence,
					decodeString(196622221, 962538718).intern(), lastEvent,
					decodeString(196622230, 962538718).intern(), active,
					decodeString(196622245, 962538718).intern(), deadline,
					decodeString(196622259, 962538718).intern(), sequence
					);
				
				// Confident MetaStateEvent.c was already handled above, so only an event carrying
				// confidence below 0.5 gets here. It reactivates the state with a five-minute
				// (300000 ms) timer.
				if (lastEvent.equals(MetaStateEvent.c) 
				&& confidence < ( event.hasConfidence() ? 0.5 : -1.0)) {
					 lastEvent = (MetaStateEvent.g);
					 setActive(true);
					 startTimer(300000);
					 return;
				}
				if (!lastEvent.equals(MetaStateEvent.g)
					&& !event.equals(MetaStateEvent.a)
					&& !event.equals(MetaStateEvent.b)) {
					// The threshold here is 0.8, because event is never MetaStateEvent.a in this
					// branch. For example, lastEvent a with confidence 0.7 extends the timer by
					// three minutes through scheduleTimeout.
					if (confidence < ( event.hasConfidence() ? 0.5 : -1.0)
						|| lastEvent.equals(MetaStateEvent.a)
						&& confidence < ( event.hasConfidence() ? event.equals(MetaStateEvent.a) ? 0.9 : 0.8 : -1.0)) {
						scheduleTimeout(180000);
						lastEvent = MetaStateEvent.g;
						return;
					}
				}
				// This pair always returns here, but it moves lastEvent to MetaStateEvent.b only
				// when the event is confident and the state is active.
				if (lastEvent.equals(MetaStateEvent.g) && event.equals(MetaStateEvent.b)) {
					if (confidence >= ( event.hasConfidence() ? event.equals(MetaStateEvent.a) ? 0.9 : 0.8 : -1.0)
						&& isActive()) {
						lastEvent = MetaStateEvent.b;
						setActive(false);
					}
					return;
				}
				if ((lastEvent.equals(MetaStateEvent.b) 
					|| lastEvent.equals(MetaStateEvent.g) && isActive())
					&& !event.equals(MetaStateEvent.c)
					&& !event.equals(MetaStateEvent.b)
					&& confidence >= ( event.hasConfidence() ? event.equals(MetaStateEvent.a) ? 0.9 : 0.8 : -1.0)) {
					if (event.equals(MetaStateEvent.a)) {
						// Rearms only if more than four minutes remain. With deadline -1 the
						// difference is negative, so lastEvent falls back to MetaStateEvent.g. For
						// example, 300000 ms left rearms the timer to 240000 ms.
						if (deadline - System.currentTimeMillis() > 240000) {
							armTimer(240000);
							lastEvent = event;
							setActive(false);
						} else {
							lastEvent = MetaStateEvent.g;
						}
						return;
					}
					
					if (deadline - System.currentTimeMillis() > 120000) {
						armTimer(120000);
						lastEvent = event;
						setActive(false);
					} else {
						lastEvent = MetaStateEvent.g;
					}
					return;
				}
				if (lastEvent.equals(MetaStateEvent.b)		
				&& !event.equals(MetaStateEvent.b)) {
				 	lastEvent = MetaStateEvent.g;
				 	setActive(true);
					return;
				}
				return;
			}
		}
		// Reached for MetaStateEvent.h, or for a repeat of lastEvent after the deadline has
		// passed. The next state is built from lastEvent and cooldownEnd.
		owner.transition(factory.createState(lastEvent,cooldownEnd),lastEvent);
		if (!event.equals(MetaStateEvent.h)) {
			cancelTimer();
		}
	}

	/**
	 * Returns the MetaState passed at construction, not the mutable metaState field.
	 */
	@Override
	public final MetaState getMetaState() {
		return initialState;
	}
}
