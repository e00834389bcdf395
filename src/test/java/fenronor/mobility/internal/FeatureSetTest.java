package fenronor.mobility.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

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
}
