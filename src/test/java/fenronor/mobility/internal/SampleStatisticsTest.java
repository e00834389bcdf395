package fenronor.mobility.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class SampleStatisticsTest {

    @Test
    public void oddSampleStatistics() {
        double[] samples = {4, 1, 3, 2, 10};
        SampleStatistics stats = new SampleStatistics(samples);
        assertEquals(3.0, stats.median(), 1e-12);
        assertEquals(4.0, stats.mean(), 1e-12);
        assertEquals(12.5, stats.variance(), 1e-12);
        // the caller's samples are copied, not sorted in place
        assertArrayEquals(new double[] {4, 1, 3, 2, 10}, samples, 0);
    }

    @Test
    public void evenSampleStatisticsAverageTheMiddlePair() {
        SampleStatistics stats = new SampleStatistics(new ArrayList<Double>(Arrays.asList(5.0, 1.0, 4.0, 2.0)));
        assertEquals(3.0, stats.median(), 1e-12);
    }
}
