package fenronor.mobility.internal;

import android.support.annotation.NonNull;

import java.util.Collection;

public final class IdentityCombiner
        implements Combiner {
    @Override
    public final Measurement combine(@NonNull Collection<Measurement> configs,
                                      @NonNull Measurement newConfig) {
        return newConfig;
    }

    @Override
    public final Measurement combineExcluding(@NonNull Collection<Measurement> configs,
                                               @NonNull Measurement excludedConfig) {
        // the config of a listener that stays, not of the one that left (the last to leave stops the source instead)
        for (Measurement config : configs) {
            if (config != excludedConfig) {
                return config;
            }
        }
        return excludedConfig;
    }
}
