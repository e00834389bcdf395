/*
 * Defines how a collection of measurements is merged into a single measurement, either together
 * with a bound measurement or while skipping one given measurement.
 */
package fenronor.mobility.internal;

import android.support.annotation.NonNull;

import java.util.Collection;

public interface Combiner {
    Measurement combine(@NonNull Collection<Measurement> measurements, @NonNull Measurement bound);
    Measurement combineExcluding(@NonNull Collection<Measurement> measurements, @NonNull Measurement ignore);
}
