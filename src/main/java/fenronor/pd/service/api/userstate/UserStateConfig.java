package fenronor.pd.service.api.userstate;

import fenronor.pd.service.api.userstate.activity.UserStateActivityType;
import fenronor.pd.service.api.userstate.location.UserStateLocationType;

import java.io.Serializable;
import java.util.Map;

/** The thresholds per activity and per location type; only the configured types are reported. */
public class UserStateConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<UserStateActivityType, ConfidenceLevelThresholds> activityConfig;
    private final Map<UserStateLocationType, ConfidenceLevelThresholds> locationConfig;

    public UserStateConfig(Map<UserStateActivityType, ConfidenceLevelThresholds> activityConfig,
                           Map<UserStateLocationType, ConfidenceLevelThresholds> locationConfig) {
        this.activityConfig = activityConfig;
        this.locationConfig = locationConfig;
    }

    public Map<UserStateActivityType, ConfidenceLevelThresholds> getActivityConfig() {
        return activityConfig;
    }

    public Map<UserStateLocationType, ConfidenceLevelThresholds> getLocationConfig() {
        return locationConfig;
    }
}
