package fenronor.mobility.internal;

import android.support.annotation.NonNull;

import java.util.Collection;

public final class IdentityCombiner
        implements Combiner {
    @Override
    public final SensorConfig combine(@NonNull Collection<SensorConfig> configs,
                                      @NonNull SensorConfig newConfig) {
        return newConfig;
    }

    @Override
    public final SensorConfig combineExcluding(@NonNull Collection<SensorConfig> configs,
                                               @NonNull SensorConfig excludedConfig) {
        return excludedConfig;
    }
}
