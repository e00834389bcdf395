package fenronor.mobility.internal;

import android.support.annotation.NonNull;

import java.util.Collection;

public final class MinTimeAggregator implements Combiner {
    @Override
    public final SensorConfig combine(@NonNull Collection<SensorConfig> configs,
                                      @NonNull SensorConfig newConfig) {
        long l = Long.MAX_VALUE;
        for (SensorConfig config : configs) {
            l = ((TimeValue)config).time < l ? ((TimeValue)config).time : l;
        }
        return new TimeValue(((TimeValue)newConfig).time < l ? ((TimeValue)newConfig).time : l);
    }

    @Override
    public final SensorConfig combineExcluding(@NonNull Collection<SensorConfig> configs,
                                               @NonNull SensorConfig excludedConfig) {
        long l = Long.MAX_VALUE;
        for (SensorConfig config : configs) {
            if (config == excludedConfig) continue;
            l = ((TimeValue)config).time < l ? ((TimeValue)config).time : l;
        }
        return new TimeValue(l);
    }
}
