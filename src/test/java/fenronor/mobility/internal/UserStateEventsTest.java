package fenronor.mobility.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fenronor.pd.service.api.userstate.ConfidenceLevelThresholds;
import fenronor.pd.service.api.userstate.UserStateConfig;
import fenronor.pd.service.api.userstate.UserStateData;
import fenronor.pd.service.api.userstate.UserStateStatus;
import fenronor.pd.service.api.userstate.activity.ActivityUserStateData;
import fenronor.pd.service.api.userstate.activity.UserStateActivityType;
import fenronor.pd.service.api.userstate.location.UserStateLocationType;
import fenronor.pd.service.userstate.ActivityStateModel;
import fenronor.pd.service.userstate.EventSource;
import fenronor.pd.service.userstate.StateModel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.junit.Test;

/**
 * User state as far as it runs: UserStateTracker's constructor (and UserStateRegistry's, which
 * loads the stored state under a hidden file name) stops at hidden text, so these reach the
 * dispatcher's handlers and StateUpdater's status rule directly.
 */
public class UserStateEventsTest {

    @Test
    public void enterAndExitThresholdsMoveAStateInAndOut() throws Exception {
        HashMap<UserStateActivityType, ConfidenceLevelThresholds> thresholds = new HashMap<UserStateActivityType, ConfidenceLevelThresholds>();
        thresholds.put(UserStateActivityType.WALKING, new ConfidenceLevelThresholds(0.6f, 0.4f));
        UserStateSource source = new UserStateSource(null);
        source.updateConfig(new UserStateConfig(thresholds, new HashMap<UserStateLocationType, ConfidenceLevelThresholds>()));
        StateUpdater updater = new StateUpdater(null, new ConfidenceThresholdProvider(source), null);
        Method status = StateUpdater.class.getDeclaredMethod("computeStatus", UserStateData.class, StateModel.class);
        status.setAccessible(true);

        UserStateData out = new ActivityUserStateData(UserStateActivityType.WALKING, 0.3f, UserStateStatus.Exit);
        UserStateData in = new ActivityUserStateData(UserStateActivityType.WALKING, 0.7f, UserStateStatus.Enter);
        assertEquals(UserStateStatus.Exit, status.invoke(updater, out, walking(0.59f)));
        assertEquals(UserStateStatus.Enter, status.invoke(updater, out, walking(0.6f)));
        assertEquals(UserStateStatus.Enter, status.invoke(updater, in, walking(0.41f)));
        assertEquals(UserStateStatus.Exit, status.invoke(updater, in, walking(0.4f)));
    }

    private static ActivityStateModel walking(float confidence) {
        return new ActivityStateModel(0L, confidence, UserStateActivityType.WALKING);
    }

    @Test
    public void everyEventTheServicePlacesAndPoisSendHasAHandler() throws Exception {
        Field registered = EventDispatcher.class.getDeclaredField("listenersBySource");
        registered.setAccessible(true);
        MultiValueMap<?, ?> listeners = (MultiValueMap<?, ?>) registered.get(new EventDispatcher(null, null));
        for (EventSource source : EventSource.values()) {
            assertTrue(source.name(), listeners.map.containsKey(source));
        }
    }
}
