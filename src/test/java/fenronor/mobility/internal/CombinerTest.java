package fenronor.mobility.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Which request the Combiners hand ListenerRegistry to drive a source with. */
public class CombinerTest {

    private static void assertTimed(long timestamp, float value, Measurement m) {
        assertEquals(timestamp, ((TimedMeasurement) m).timestamp);
        assertEquals(value, ((TimedMeasurement) m).value, 0f);
    }

    @Test
    public void extremaCombinerTakesTheLowestTimestampAndValueSeparately() {
        ExtremaCombiner combiner = new ExtremaCombiner();
        TimedMeasurement a = new TimedMeasurement(500, 2f);
        TimedMeasurement b = new TimedMeasurement(200, 9f);
        List<Measurement> existing = Arrays.<Measurement>asList(a, b);
        assertTimed(200, 1f, combiner.combine(existing, new TimedMeasurement(300, 1f)));
        assertTimed(100, 2f, combiner.combine(existing, new TimedMeasurement(100, 5f)));

        // exclusion is by identity: an equal twin still counts
        assertTimed(500, 2f, combiner.combineExcluding(existing, b));
        assertTimed(200, 2f, combiner.combineExcluding(Arrays.<Measurement>asList(a, b, new TimedMeasurement(200, 9f)), b));
        assertTimed(Long.MAX_VALUE, Float.MAX_VALUE, combiner.combineExcluding(Arrays.<Measurement>asList(a), a));
    }

    @Test
    public void minTimeAggregatorKeepsTheShortestTime() {
        MinTimeAggregator aggregator = new MinTimeAggregator();
        TimeValue ten = new TimeValue(10);
        List<Measurement> existing = Arrays.<Measurement>asList(new TimeValue(30), ten);
        assertEquals(10, ((TimeValue) aggregator.combine(existing, new TimeValue(20))).time);
        assertEquals(5, ((TimeValue) aggregator.combine(existing, new TimeValue(5))).time);
        assertEquals(30, ((TimeValue) aggregator.combineExcluding(existing, ten)).time);
        assertEquals(10, ((TimeValue) aggregator.combineExcluding(existing, new TimeValue(30))).time);
        assertEquals(Long.MAX_VALUE, ((TimeValue) aggregator.combineExcluding(Arrays.<Measurement>asList(ten), ten)).time);
    }

    @Test
    public void rangeAggregatorKeepsThePairWithTheLargestFirstValue() {
        RangeAggregator aggregator = new RangeAggregator();
        SensorRateConfig low = new SensorRateConfig(10, 1);
        SensorRateConfig high = new SensorRateConfig(20, 2);
        List<Measurement> existing = Arrays.<Measurement>asList(low, high, new SensorRateConfig(20, 7));
        // a tie on the first value keeps the earlier pair
        assertPair(20, 2, aggregator.combine(existing, new SensorRateConfig(20, 9)));
        assertPair(30, 3, aggregator.combine(existing, new SensorRateConfig(30, 3)));

        assertPair(20, 7, aggregator.combineExcluding(existing, high));
        assertPair(10, 1, aggregator.combineExcluding(Arrays.<Measurement>asList(low, high), high));
        assertPair(0, 0, aggregator.combineExcluding(Arrays.<Measurement>asList(low), low));
    }

    @Test
    public void identityCombinerHandsOnTheRequestOfAListenerThatStays() {
        IdentityCombiner combiner = new IdentityCombiner();
        Measurement first = new NeverMatcher();
        Measurement second = new NeverMatcher();
        assertSame(second, combiner.combine(Arrays.asList(first), second));
        assertSame(second, combiner.combineExcluding(Arrays.asList(first, second), first));
    }

    private static void assertPair(int first, int second, Measurement m) {
        assertEquals(first, ((SensorRateConfig) m).first);
        assertEquals(second, ((SensorRateConfig) m).second);
    }
}
