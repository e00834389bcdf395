package fenronor.pd.service.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * The service's analytics parameters. Each keeps its value under its key, in counters for a
 * COUNTER (starting at 0) or in flags for a FLAG (starting unset); AnalyticsParamsHelper reads them.
 */
public enum FenronorServiceAnalyticsParams {
    ASLEEP_STARTED(AnalyticsType.COUNTER),
    CYCLING_STARTED(AnalyticsType.COUNTER),
    DRIVING_STARTED(AnalyticsType.COUNTER),
    FAR_SPREAD(AnalyticsType.COUNTER),
    PENDING_STOP(AnalyticsType.COUNTER),
    RESTART(AnalyticsType.COUNTER),
    RUNNING_STARTED(AnalyticsType.COUNTER),
    SPIKES_DETECTED(AnalyticsType.COUNTER),
    SPIKES_IN_TRIP(AnalyticsType.COUNTER),
    SPIKES_OUTSIDE_TRIP(AnalyticsType.COUNTER),
    SPIKES_UNCONFIRMED_TRIP(AnalyticsType.COUNTER),
    SPREAD_CONNECTED(AnalyticsType.COUNTER),
    WALKING_STARTED(AnalyticsType.COUNTER),
    WALK_NEARBY(AnalyticsType.COUNTER),
    WALK_TIMEOUT(AnalyticsType.COUNTER);

    public final AnalyticsType type;
    public final String key;
    public final Map<String, Object> counters = new HashMap<String, Object>();
    public final Map<String, Object> flags = new HashMap<String, Object>();

    FenronorServiceAnalyticsParams(AnalyticsType type) {
        this.type = type;
        this.key = name();
        if (type == AnalyticsType.COUNTER) {
            counters.put(key, 0);
        } else {
            flags.put(key, false);
        }
    }
}
