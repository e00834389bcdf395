package fenronor.pd.service.userstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fenronor.pd.service.api.userstate.UserStateData;
import fenronor.pd.service.api.userstate.UserStateStatus;
import fenronor.pd.service.api.userstate.activity.ActivityUserStateData;
import fenronor.pd.service.api.userstate.activity.UserStateActivityType;
import fenronor.pd.service.api.userstate.location.LocationUserStateData;
import fenronor.pd.service.api.userstate.location.UserStateLocationType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class UserStateTest {

    @Test
    public void modelsAreKeyedByTheirTypeAloneAndCapConfidence() {
        ActivityStateModel walking = new ActivityStateModel(10L, 1.7f, UserStateActivityType.WALKING);
        assertEquals(1f, walking.confidence, 0f);

        assertTrue(walking.equals(new ActivityStateModel(99L, 0.1f, UserStateActivityType.WALKING)));
        assertEquals(walking.hashCode(), new ActivityStateModel(99L, 0.1f, UserStateActivityType.WALKING).hashCode());
        assertFalse(walking.equals(new ActivityStateModel(10L, 1f, UserStateActivityType.RUNNING)));

        UserStateItem entered = new UserStateItem(walking, UserStateStatus.Enter);
        assertTrue(entered.equals(new UserStateItem(
                new ActivityStateModel(0L, 0f, UserStateActivityType.WALKING), UserStateStatus.Enter)));
        assertFalse(entered.equals(new UserStateItem(walking, UserStateStatus.Exit)));
    }

    @Test
    public void storedStateIsFoundByModelAfterReading() throws Exception {
        CurrentUserState state = new CurrentUserState();
        UserStateData running = new ActivityUserStateData(UserStateActivityType.RUNNING, 0.8f, UserStateStatus.Enter);
        state.stateMap.put(new ActivityStateModel(5L, 0.8f, UserStateActivityType.RUNNING), running);
        state.stateMap.put(new LocationStateModel(5L, 0.2f, UserStateLocationType.HOME),
                new LocationUserStateData(UserStateLocationType.HOME, 0.2f, UserStateStatus.Exit));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(state);
        }
        CurrentUserState read;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            read = (CurrentUserState) in.readObject();
        }

        UserStateData found = read.stateMap.get(new ActivityStateModel(0L, 0f, UserStateActivityType.RUNNING));
        assertEquals(0.8f, found.getConfidenceLevel(), 0f);
        assertEquals(UserStateStatus.Enter, found.getUserStateStatus());
        assertEquals(UserStateStatus.Exit,
                read.stateMap.get(new LocationStateModel(0L, 0f, UserStateLocationType.HOME)).getUserStateStatus());
        assertEquals(2, read.stateMap.size());
    }
}
