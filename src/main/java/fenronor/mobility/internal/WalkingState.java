package fenronor.mobility.internal;

import fenronor.pd.service.LocationSource;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.metastate.MetaState;
import fenronor.pd.service.metastate.MetaStateEvent;

/**
 * Meta state handler that holds back walking, bicycle and vehicle events
 * until they are confirmed, and then reports the transition to its owner.
 */
public final class WalkingState extends TimedState
                                implements MetaStateHandler
                                {

    /**
     * Passes all arguments to the superclass.
     *
     * @param owner The {@link MetaStatePersister} that receives transitions
     * @param emitter The {@link LocationSource} that provides the logger
     * @param scheduler The {@link AlarmScheduler} instance
     * @param stateFactory The {@link StateFactory} instance
     * @param initialState The {@link MetaState} of this state
     * @param startTime The start time of this state
     */
    public WalkingState(final MetaStatePersister owner, final LocationSource emitter,
                        final AlarmScheduler scheduler, final StateFactory stateFactory,
                        final MetaState initialState, final long startTime) {
        super(owner, emitter, scheduler, stateFactory, initialState, startTime);
    }

    @Override
    public void handleEvent(final MetaStateEvent event, final Object... values) {
        // Anything but a timer event or a repeated event past the deadline is evaluated here
        if (!event.equals(MetaStateEvent.TIMER_FIRED)
                && !(deadline > 0 && event.equals(lastEvent) && System.currentTimeMillis() > deadline)) {

            float speed = 0.0f;
            if (event.hasSpeed()) {
                speed = (Float)values[0];
            }
            emitter.getLogger().log(ServiceLoggingSettings.LogType.META_STATE,
                                    decodeString("").intern() + initialState, decodeString("").intern(), event,
                                    decodeString("").intern(), speed,
                                    decodeString("").intern(), lastEvent,
                                    decodeString("").intern(), active,
                                    decodeString("").intern(), deadline,
                                    decodeString("").intern(), startTime);

            // A still event with enough speed is taken over at once
            if (event.equals(MetaStateEvent.STILL) && speed >= (event.hasSpeed() ? 0.5 : -1.0)) {
                cancelTimer();
                lastEvent = event;
                setActive(false);
                return;
            }

            // Slow event while still: fall back to Walking and restart the timer
            if (lastEvent.equals(MetaStateEvent.STILL) && speed < (event.hasSpeed() ? 0.5 : -1.0)) {
                lastEvent = MetaStateEvent.WALKING;
                setActive(true);
                startTimer(300000L);
                return;
            }

            if (!lastEvent.equals(MetaStateEvent.WALKING)
                    && !event.equals(MetaStateEvent.BICYCLE)
                    && !event.equals(MetaStateEvent.IN_VEHICLE)) {
                if (speed < (event.hasSpeed() ? 0.5 : -1.0)) {
                    scheduleTimeout(180000L);
                    lastEvent = MetaStateEvent.WALKING;
                    return;
                }
                if (lastEvent.equals(MetaStateEvent.BICYCLE)
                        && speed < (event.hasSpeed() ? (event.equals(MetaStateEvent.BICYCLE) ? 0.9 : 0.8) : -1.0)) {
                    scheduleTimeout(180000L);
                    lastEvent = MetaStateEvent.WALKING;
                    return;
                }
            }

            // Walking and a vehicle event: switch only when fast enough and active
            if (lastEvent.equals(MetaStateEvent.WALKING) && event.equals(MetaStateEvent.IN_VEHICLE)) {
                if (speed < (event.hasSpeed() ? (event.equals(MetaStateEvent.BICYCLE) ? 0.9 : 0.8) : -1.0)) {
                    return;
                }
                if (isActive()) {
                    lastEvent = MetaStateEvent.IN_VEHICLE;
                    setActive(false);
                }
                return;
            }

            if (lastEvent.equals(MetaStateEvent.IN_VEHICLE)
                    || (lastEvent.equals(MetaStateEvent.WALKING) && isActive())) {
                if (!event.equals(MetaStateEvent.STILL) && !event.equals(MetaStateEvent.IN_VEHICLE)) {
                    if (speed < (event.hasSpeed() ? (event.equals(MetaStateEvent.BICYCLE) ? 0.9 : 0.8) : -1.0)) {
                        long timeToCheck = deadline - System.currentTimeMillis();
                        if (timeToCheck > 120000L) {
                            armTimer(120000L);
                            lastEvent = event;
                            setActive(false);
                            return;
                        } else {
                            lastEvent = MetaStateEvent.WALKING;
                            return;
                        }
                    }
                    if (!event.equals(MetaStateEvent.BICYCLE)) {
                        return;
                    }
                    long timeToCheck = deadline - System.currentTimeMillis();
                    if (timeToCheck > 240000L) {
                        armTimer(240000L);
                        lastEvent = event;
                        setActive(false);
                        return;
                    } else {
                        lastEvent = MetaStateEvent.WALKING;
                        return;
                    }
                }
            }

            if (!lastEvent.equals(MetaStateEvent.IN_VEHICLE)) {
                return;
            }
            if (event.equals(MetaStateEvent.IN_VEHICLE)) {
                return;
            }
            // Any other event while in a vehicle returns to Walking
            lastEvent = MetaStateEvent.WALKING;
            setActive(true);
            return;
        }

        owner.transition(BroadcastTask.buildTransition(lastEvent, cooldownEnd), lastEvent);
        if (!event.equals(MetaStateEvent.TIMER_FIRED)) {
            cancelTimer();
        }
    }

    @Override
    public MetaState getInitialState() {
        return initialState;
    }
	
	/**
	 * Decodes an encoded string through the lookup table.
	 *
	 * @param str	string to be decoded
	 * @return 		decoded string
	 */
	private static String decodeString( String str )
	{
		try
		{
			int index = 0;

			byte[] utf16BE = str.getBytes( "" );
			char[] dict = decodeTable;

			if( !useDirectIndex )
			{
				// No other index table is available
				throw new NullPointerException();
			}

			int len = utf16BE.length;
			char[] ret = new char[ len ];
			for( int ii = 0; ii < len; ++ii )
				ret[ index++ ] = (char)( dict[ utf16BE[ len-1-ii ] + 127 ] - decodeShift );
			return( new String( ret ) );
		}
		catch( Throwable t )
		{
			throw rethrow( t );
		}
	}

	// Throws the given throwable unchanged, checked or not
	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T
	{
		throw (T)thrown;
	}
	
	// Class members
	private static boolean useDirectIndex = true;
	private static char[] decodeTable = {};
	private static int decodeShift = 4;
}
