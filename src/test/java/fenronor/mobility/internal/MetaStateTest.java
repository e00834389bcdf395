package fenronor.mobility.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import fenronor.pd.service.api.metastate.MetaState;
import fenronor.pd.service.metastate.MetaStateEvent;

import org.junit.Test;

/**
 * The meta-state machine as far as it runs: MetaStateManager's constructor (MetaStateStore's
 * preference name), every state's handleEvent and MetaStatePersister.transition stop at hidden
 * text, so the states are made by StateFactory as a state hands over on its timer:
 * createState(lastEvent, cooldownEnd).
 */
public class MetaStateTest {

    private final StateFactory factory = new StateFactory(null, null, null);

    private MetaState stateAfter(MetaStateEvent event) {
        return ((MetaStateHandler) factory.createState(event, 5L)).getMetaState();
    }

    @Test
    public void activitySequenceMovesFromIdleToWalkingToDriving() {
        // the classifier's still, walking and driving (MobilityService.metaStateEventOf); back to
        // idle on the timer is createState(b) again, once stillness is the driving state's last event
        assertEquals(MetaState.IDLE, stateAfter(MetaStateEvent.b));
        assertEquals(MetaState.WALKING, stateAfter(MetaStateEvent.d));
        assertEquals(MetaState.DRIVING, stateAfter(MetaStateEvent.a));
    }

    @Test
    public void undecidedEventFallsBackToTheUnknownStateAndTheTimerAloneMakesNone() {
        assertEquals(MetaState.UNKNOWN, stateAfter(MetaStateEvent.g));
        assertNull(factory.createState(MetaStateEvent.h, 5L));
    }
}
