package fenronor.mobility.internal;

import android.support.annotation.NonNull;

import java.util.Collection;

public final class MinTimeAggregator implements Combiner {
    @Override
    public final Measurement combine(@NonNull Collection<Measurement> configs,
                                      @NonNull Measurement newConfig) {
        long l = Long.MAX_VALUE;
        for (Measurement config : configs) {
            l = ((TimeValue)config).time < l ? ((TimeValue)config).time : l;
        }
        return new TimeValue(((TimeValue)newConfig).time < l ? ((TimeValue)newConfig).time : l);
    }

    @Override
    public final Measurement combineExcluding(@NonNull Collection<Measurement> configs,
                                               @NonNull Measurement excludedConfig) {
        long l = Long.MAX_VALUE;
        for (Measurement config : configs) {
            if (config == excludedConfig) continue;
            l = ((TimeValue)config).time < l ? ((TimeValue)config).time : l;
        }
        return new TimeValue(l);
    }
}
