package fenronor.mobility.internal;

import fenronor.pd.service.api.userstate.ConfidenceLevelThresholds;
import fenronor.pd.service.api.userstate.activity.UserStateActivityType;
import fenronor.pd.service.api.userstate.location.UserStateLocationType;

public interface ThresholdProvider {
   boolean isActivityEnabled(UserStateActivityType type);

   boolean isLocationEnabled(UserStateLocationType type);

   ConfidenceLevelThresholds getActivityThresholds(UserStateActivityType type);

   ConfidenceLevelThresholds getLocationThresholds(UserStateLocationType type);
}
