package fenronor.mobility.internal;

import fenronor.pd.service.LocationSource;
import fenronor.pd.service.api.userstate.UserStateData;
import fenronor.pd.service.api.userstate.activity.ActivityUserStateData;
import fenronor.pd.service.api.userstate.location.LocationUserStateData;
import fenronor.pd.service.userstate.ActivityStateModel;
import fenronor.pd.service.userstate.LocationStateModel;
import fenronor.pd.service.userstate.UserStateItem;

/** Builds the kept and broadcast {@link UserStateData} for a user-state item. */
public final class StateItemFactory {

    private final LocationSource locationSource;

    public StateItemFactory(LocationSource locationSource) {
        this.locationSource = locationSource;
    }

    public final UserStateData createStateData(UserStateItem item, Object... args) {
        if (item.stateModel instanceof ActivityStateModel) {
            return new ActivityUserStateData(((ActivityStateModel) item.stateModel).activityType,
                    item.stateModel.confidence, item.status);
        }
        return new LocationUserStateData(((LocationStateModel) item.stateModel).locationType,
                item.stateModel.confidence, item.status);
    }
}
