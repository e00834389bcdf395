/*
 * Supplies per-type confidence thresholds and enabled flags for activities and locations from the
 * maps in the user-state config. Each lookup tries the exact type, then the ALL entry; thresholds
 * fall back further to a fixed default pair, while enabled flags do not. The maps are read once
 * from the config source at construction and can be replaced directly by same-package code.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.api.userstate.ConfidenceLevelThresholds;
import fenronor.pd.service.api.userstate.UserStateConfig;
import fenronor.pd.service.api.userstate.activity.UserStateActivityType;
import fenronor.pd.service.api.userstate.location.UserStateLocationType;

import java.util.Map;

public final class ConfidenceThresholdProvider implements ThresholdProvider
{
    /**
     * Returned only when neither the type nor ALL has an entry; it never makes a type enabled.
     */
    private final ConfidenceLevelThresholds defaultThresholds = new ConfidenceLevelThresholds(0.8F, 0.3F);

    private UserStateSource configSource;

    /**
     * Both maps must be non-null, since every lookup calls get on them without a check.
     */
    Map<UserStateActivityType, ConfidenceLevelThresholds> activityThresholds;

    Map<UserStateLocationType, ConfidenceLevelThresholds> locationThresholds;

    public ConfidenceThresholdProvider(UserStateSource configSource) {
        this.configSource = configSource;
        UserStateConfig config = this.configSource.getConfig();
        activityThresholds = config.getActivityConfig();
        locationThresholds = config.getLocationConfig();
    }

    @Override
    public final ConfidenceLevelThresholds getActivityThresholds(UserStateActivityType type) {
        ConfidenceLevelThresholds thresholds = activityThresholds.get(type);
        if(thresholds == null) {
            thresholds = activityThresholds.get(UserStateActivityType.ALL);
            if(thresholds == null) {
                thresholds = defaultThresholds;
            }
        }
        return thresholds;
    }

    @Override
    public final ConfidenceLevelThresholds getLocationThresholds(UserStateLocationType type) {
        ConfidenceLevelThresholds thresholds = locationThresholds.get(type);
        if(thresholds == null) {
            thresholds = locationThresholds.get(UserStateLocationType.ALL);
            if(thresholds == null) {
                thresholds = defaultThresholds;
            }
        }
        return thresholds;
    }

    @Override
    public final boolean isActivityEnabled(UserStateActivityType type) {
        // A type counts as enabled only when it or ALL has an entry, so a type served by the
        // default thresholds still reports false.
        boolean enabled = activityThresholds.get(type) != null;
        if(!enabled) {
            enabled = activityThresholds.get(UserStateActivityType.ALL) != null;
        }
        return enabled;
    }

    @Override
    public final boolean isLocationEnabled(UserStateLocationType type) {
        boolean enabled = locationThresholds.get(type) != null;
        if(!enabled) {
            enabled = locationThresholds.get(UserStateLocationType.ALL) != null;
        }
        return enabled;
    }
}
