package fenronor.pd.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fenronor.pd.service.analytics.FenronorServiceAnalyticsParams;

import org.junit.After;
import org.junit.Test;

public class AnalyticsParamsHelperTest {

    @After
    public void reset() {
        AnalyticsParamsHelper.resetCounters();
    }

    private static Object count(FenronorServiceAnalyticsParams param) {
        return param.counters.get(param.key);
    }

    @Test
    public void countersIncrementSeparatelyAndResetToZero() {
        AnalyticsParamsHelper.increment(FenronorServiceAnalyticsParams.RESTART);
        AnalyticsParamsHelper.increment(FenronorServiceAnalyticsParams.RESTART);
        AnalyticsParamsHelper.increment(FenronorServiceAnalyticsParams.WALK_TIMEOUT);
        // setFlag leaves a counter alone
        AnalyticsParamsHelper.setFlag(FenronorServiceAnalyticsParams.RESTART);
        assertEquals(2, count(FenronorServiceAnalyticsParams.RESTART));
        assertEquals(1, count(FenronorServiceAnalyticsParams.WALK_TIMEOUT));
        assertTrue(FenronorServiceAnalyticsParams.RESTART.flags.isEmpty());

        AnalyticsParamsHelper.resetCounters();
        for (FenronorServiceAnalyticsParams param : FenronorServiceAnalyticsParams.values()) {
            assertEquals(0, count(param));
        }
    }
}
