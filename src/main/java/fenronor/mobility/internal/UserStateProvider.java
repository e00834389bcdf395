package fenronor.mobility.internal;

import fenronor.pd.service.api.userstate.UserStateData;
import fenronor.pd.service.userstate.CurrentUserState;
import fenronor.pd.service.userstate.StateModel;

import java.util.ArrayList;

public interface UserStateProvider
{
    CurrentUserState getCurrentState();
    ArrayList<UserStateData> getStateHistory();
    UserStateData getStateData(StateModel model);
}
