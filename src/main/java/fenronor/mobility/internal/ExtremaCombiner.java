/*
 * Merges measurements by taking the smallest timestamp and the smallest value across them, each
 * chosen separately, so the result can pair the time of one input with the value of another.
 */
package fenronor.mobility.internal;

import android.support.annotation.NonNull;

import java.util.Collection;

public final class ExtremaCombiner implements Combiner {
    @Override
    public final Measurement combine(@NonNull Collection<Measurement> m, @NonNull Measurement b) {
        long ts = Long.MAX_VALUE;
        float val = Float.MAX_VALUE;

        // Each element is cast to TimedMeasurement, so any other Measurement type throws
        // ClassCastException.
        for(Measurement measurement : m) {
            TimedMeasurement timedMeasurement = (TimedMeasurement) measurement;
            long t = timedMeasurement.timestamp;
            float v = timedMeasurement.value;
            if(ts > t) ts = t;
            if(val > v) val = v;
        }
        // The bound also takes part in both minimums. For example, inputs (5, 2.0) and (3, 4.0)
        // with bound (4, 1.0) give (3, 1.0).
        if(val>((TimedMeasurement) b).value) val = ((TimedMeasurement) b).value;
        if(ts>((TimedMeasurement) b).timestamp) ts = ((TimedMeasurement) b).timestamp;

        return new TimedMeasurement(ts, val);
    }

    @Override
    public final Measurement combineExcluding(@NonNull Collection<Measurement> m, @NonNull Measurement ignore) {
        long ts = Long.MAX_VALUE;
        float val = Float.MAX_VALUE;

        // If the collection is empty, or holds only the ignored element, the result is
        // (Long.MAX_VALUE, Float.MAX_VALUE).
        for(Measurement measurement : m) {
            // Elements are skipped by reference identity, not by isEqualTo, so a distinct but
            // equal measurement is still counted.
            if(measurement!=ignore) {
                long t = ((TimedMeasurement) measurement).timestamp;
                float v = ((TimedMeasurement) measurement).value;
                if(ts > t) ts = t;
                if(val > v) val = v;
            }
        }

        return new TimedMeasurement(ts, val);
    }
}
