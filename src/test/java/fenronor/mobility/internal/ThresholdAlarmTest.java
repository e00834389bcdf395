package fenronor.mobility.internal;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The confidence alarm that ends a labelling session counts sure recognition updates that follow within its window. */
public class ThresholdAlarmTest {

    @Test
    public void sureUpdatesWithinTheWindowCountAndAnUnsureOrLateOneStartsOver() {
        SensorDataRegistry registry = new SensorDataRegistry();
        ThresholdAlarm alarm = new ThresholdAlarm(registry, (ActivityController) new SensorStateListener(registry).getListener());
        int[] sure = {0, 0, 0, 80, 0, 0, 0, 0, 0};
        int[] unsure = {40, 0, 30, 20, 0, 0, 0, 10, 0};
        long[] times = {100000, 104000, 108000, 109000, 125000, 126000};
        int[][] updates = {sure, sure, unsure, sure, sure, sure};
        int[] streaks = {0, 1, 0, 1, 0, 1};
        // a streak of requiredHits logs hidden text before it stops the session, so the count is followed short of it
        for (int i = 0; i < times.length; i++) {
            alarm.onActivityConfidence(times[i], updates[i]);
            assertEquals(streaks[i], alarm.hitStreak);
        }
    }
}
