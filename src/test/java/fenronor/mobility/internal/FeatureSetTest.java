package fenronor.mobility.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class FeatureSetTest {

    @Test
    public void magnitudeIsTheEuclideanNormPerSample() {
        assertArrayEquals(new double[] {5, 2, 13},
                FeatureSet.magnitude(new double[] {3, 0, 12}, new double[] {4, 0, 0}, new double[] {0, 2, 5}), 1e-12);
    }

    @Test
    public void correlationNormalisesTheMeanAbsoluteTripleProduct() {
        // filled the way the activity detector fills it: yWindow summarises xValues, xWindow zValues
        FeatureSet features = new FeatureSet();
        features.magnitudes = new double[] {1, 2, 3};
        features.xValues = new double[] {2, 4, 6};
        features.zValues = new double[] {1, 3, 2};
        features.sampleCount = 3;
        features.magnitudeWindow = new SampleStatistics(features.magnitudes);
        features.yWindow = new SampleStatistics(features.xValues);
        features.xWindow = new SampleStatistics(features.zValues);
        // |(-1)(-2)(-1)| + 0 + 0 = 2, / 3 samples, / sqrt(1 * 4 * 1)
        assertEquals(1.0 / 3.0, features.correlation(), 1e-9);
    }

    @Test
    public void eachPeakRisesFromTheLowestPointOnEachSideBeforeAHigherPeakOrTheEnd() {
        // a peak of 5 at 140, a dip to 1 at 160, a peak of 3 at 180: indices above 127 are boxed apart in each list
        double[] signal = new double[200];
        for (int i = 0; i < signal.length; i++) {
            signal[i] = i <= 140 ? 5.0 * i / 140 : i <= 160 ? 5 - 0.2 * (i - 140) : i <= 180 ? 1 + 0.1 * (i - 160) : 3 - 3.0 * (i - 180) / 19;
        }
        SpreadCalculator peaks = new FeatureSet().window;
        peaks.setSeries(new double[signal.length], signal);
        peaks.allocate();
        peaks.sortedIndices.addAll(Arrays.asList(0, 140, 160, 180, 199));
        peaks.primaryIndices.addAll(Arrays.asList(140, 180));
        peaks.computeBounds(true, true);
        peaks.computeBounds(false, true);
        assertEquals(Arrays.asList(0, 160), peaks.primaryFwdMinIdx);
        assertEquals(Arrays.asList(199, 199), peaks.primaryRevMinIdx);
    }
}
