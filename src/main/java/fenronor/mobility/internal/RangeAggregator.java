package fenronor.mobility.internal;

import android.support.annotation.NonNull;

import java.util.Collection;
import java.util.Iterator;

public final class RangeAggregator
        implements Combiner {

    private static int[] keyArr = new int[]{};

    // Keeps the pair with the largest first value.
    @Override
    public final Measurement combine(@NonNull Collection<Measurement> configs,
                                      @NonNull Measurement newConfig) {
        Iterator<Measurement> iterator = configs.iterator();
        int maxFirst = 0;
        int maxSecond = 0;
        while (iterator.hasNext()) {
            Measurement next = iterator.next();
            if (!(next instanceof SensorRateConfig))
                throw new IllegalStateException(decodeMessage(new int[]{}).intern());
            SensorRateConfig cfg = (SensorRateConfig) next;
            int first = cfg.first;
            int best = maxFirst;
            if (first > maxFirst) {
                best = first;
                maxSecond = cfg.second;
            }
            maxFirst = best;
        }
        int newFirst = ((SensorRateConfig) newConfig).first;
        int newSecond = maxSecond;
        if (newFirst > maxFirst) {
            newSecond = ((SensorRateConfig) newConfig).second;
            maxFirst = newFirst;
        }
        return new SensorRateConfig(maxFirst, newSecond);
    }

    @Override
    public final Measurement combineExcluding(@NonNull Collection<Measurement> configs,
                                               @NonNull Measurement excludedConfig) {
        Iterator<Measurement> iterator = configs.iterator();
        int maxSecond = 0;
        int maxFirst = 0;
        while (iterator.hasNext()) {
            Measurement next = iterator.next();
            if (!(next instanceof SensorRateConfig))
                throw new IllegalStateException(decodeMessage(new int[]{}).intern());
            if (next != excludedConfig) {
                SensorRateConfig cfg = (SensorRateConfig) next;
                int first = cfg.first;
                if (first > maxFirst) {
                    maxSecond = cfg.second;
                } else {
                    first = maxFirst;
                }
                maxFirst = first;
            }
        }
        return new SensorRateConfig(maxFirst, maxSecond);
    }

    private static String decodeMessage(int[] in) {
        int[] k = (int[]) keyArr.clone();
        int off = 0;
        char[] buf = new char[4];
        char[] out = new char[32];
        while (off < 16) {
            buf[0] = (char) (in[off] >>> 16);
            buf[1] = (char) in[off];
            buf[2] = (char) (in[off + 1] >>> 16);
            buf[3] = (char) in[off + 1];
            BlockCipher.encryptBlock(buf, k);
            out[off << 1] = buf[0];
            out[(off << 1) + 1] = buf[1];
            out[(off << 1) + 2] = buf[2];
            out[(off << 1) + 3] = buf[3];
            off += 2;
        }
        return new String(out, 0, 31);
    }
}
