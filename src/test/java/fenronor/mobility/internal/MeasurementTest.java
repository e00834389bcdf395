package fenronor.mobility.internal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** isEqualTo answers "does the new request differ", which decides whether ListenerRegistry restarts a source. */
public class MeasurementTest {

    @Test
    public void timedMeasurementDiffersOnTimestampOrOnValueBeyondTolerance() {
        TimedMeasurement base = new TimedMeasurement(1000, 2.5f);
        assertFalse(base.isEqualTo(new TimedMeasurement(1000, 2.5f)));
        assertFalse(base.isEqualTo(new TimedMeasurement(1000, 2.50005f)));
        assertTrue(base.isEqualTo(new TimedMeasurement(1000, 2.501f)));
        assertTrue(base.isEqualTo(new TimedMeasurement(1001, 2.5f)));
    }

    @Test
    public void otherRequestKindsDifferWhenAnyFieldDiffers() {
        assertFalse(new TimeValue(7).isEqualTo(new TimeValue(7)));
        assertTrue(new TimeValue(7).isEqualTo(new TimeValue(8)));

        SensorRateConfig rate = new SensorRateConfig(50, 3);
        assertFalse(rate.isEqualTo(new SensorRateConfig(50, 3)));
        assertTrue(rate.isEqualTo(new SensorRateConfig(51, 3)));
        assertTrue(rate.isEqualTo(new SensorRateConfig(50, 4)));

        ThresholdConfig sample = new ThresholdConfig(1, 2, 3L);
        assertFalse(sample.isEqualTo(new ThresholdConfig(1, 2, 3L)));
        assertTrue(sample.isEqualTo(new ThresholdConfig(9, 2, 3L)));
        assertTrue(sample.isEqualTo(new ThresholdConfig(1, 9, 3L)));
        assertTrue(sample.isEqualTo(new ThresholdConfig(1, 2, 9L)));
    }
}
