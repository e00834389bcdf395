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
        if (!event.equals(MetaStateEvent.h)
                && !(deadline > 0 && event.equals(lastEvent) && System.currentTimeMillis() > deadline)) {

            float confidence = 0.0f;
            if (event.hasConfidence()) {
                confidence = (Float)values[0];
            }
            locationSource.getLogger().log(ServiceLoggingSettings.LogType.META_STATE,
                                    decodeString("").intern() + initialState, decodeString("").intern(), event,
                                    decodeString("").intern(), confidence,
                                    decodeString("").intern(), lastEvent,
                                    decodeString("").intern(), active,
                                    decodeString("").intern(), deadline,
                                    decodeString("").intern(), startTime);

            // The walking event (d) with enough confidence is taken over at once
            if (event.equals(MetaStateEvent.d) && confidence >= (event.hasConfidence() ? 0.5 : -1.0)) {
                cancelTimer();
                lastEvent = event;
                setActive(false);
                return;
            }

            // Weak event after walking: fall back to undecided (g) and restart the timer
            if (lastEvent.equals(MetaStateEvent.d) && confidence < (event.hasConfidence() ? 0.5 : -1.0)) {
                lastEvent = MetaStateEvent.g;
                setActive(true);
                startTimer(300000L);
                return;
            }

            if (!lastEvent.equals(MetaStateEvent.g)
                    && !event.equals(MetaStateEvent.a)
                    && !event.equals(MetaStateEvent.b)) {
                if (confidence < (event.hasConfidence() ? 0.5 : -1.0)) {
                    scheduleTimeout(180000L);
                    lastEvent = MetaStateEvent.g;
                    return;
                }
                if (lastEvent.equals(MetaStateEvent.a)
                        && confidence < (event.hasConfidence() ? (event.equals(MetaStateEvent.a) ? 0.9 : 0.8) : -1.0)) {
                    scheduleTimeout(180000L);
                    lastEvent = MetaStateEvent.g;
                    return;
                }
            }

            // Undecided and an idle event (b): switch only when confident enough and active
            if (lastEvent.equals(MetaStateEvent.g) && event.equals(MetaStateEvent.b)) {
                if (confidence < (event.hasConfidence() ? (event.equals(MetaStateEvent.a) ? 0.9 : 0.8) : -1.0)) {
                    return;
                }
                if (isActive()) {
                    lastEvent = MetaStateEvent.b;
                    setActive(false);
                }
                return;
            }

            if (lastEvent.equals(MetaStateEvent.b)
                    || (lastEvent.equals(MetaStateEvent.g) && isActive())) {
                // A confident other activity is taken up on a timer: driving (a) 240 s, the rest 120 s
                if (!event.equals(MetaStateEvent.d) && !event.equals(MetaStateEvent.b)
                        && confidence >= (event.hasConfidence() ? (event.equals(MetaStateEvent.a) ? 0.9 : 0.8) : -1.0)) {
                    if (!event.equals(MetaStateEvent.a)) {
                        long timeToCheck = deadline - System.currentTimeMillis();
                        if (timeToCheck > 120000L) {
                            armTimer(120000L);
                            lastEvent = event;
                            setActive(false);
                            return;
                        } else {
                            lastEvent = MetaStateEvent.g;
                            return;
                        }
                    }
                    long timeToCheck = deadline - System.currentTimeMillis();
                    if (timeToCheck > 240000L) {
                        armTimer(240000L);
                        lastEvent = event;
                        setActive(false);
                        return;
                    } else {
                        lastEvent = MetaStateEvent.g;
                        return;
                    }
                }
            }

            if (!lastEvent.equals(MetaStateEvent.b)) {
                return;
            }
            if (event.equals(MetaStateEvent.b)) {
                return;
            }
            // Any other event while idle returns to undecided
            lastEvent = MetaStateEvent.g;
            setActive(true);
            return;
        }

        owner.transition(factory.createState(lastEvent, cooldownEnd), lastEvent);
        if (!event.equals(MetaStateEvent.h)) {
            cancelTimer();
        }
    }

    @Override
    public MetaState getMetaState() {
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
