package fenronor.pd.service.userprofile.attributes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;

import org.junit.Test;

/** Week / Day / BaseAttributeStatistics bookkeeping (rule matching needs hidden config keys and is not run). */
public class AttributeStatisticsTest {

    private static final long HOUR = 3600000L;

    @Test
    public void recordUsageCountsHoursSamplesAndNewlyActiveDays() {
        BaseAttributeStatistics stats = new BaseAttributeStatistics(0L);
        Week week = stats.weeks.getLast();
        stats.recordUsage(2 * HOUR, week, 1);
        stats.recordUsage(HOUR / 2, week, 1);
        stats.recordUsage(HOUR, week, 4);

        assertEquals(2, stats.activeDays);
        assertEquals(2, week.activeDays);
        assertEquals(3.5, stats.totalHours, 1e-9);
        assertEquals(3.5, week.totalHours, 1e-9);
        assertEquals(2.5, week.days[1].hours, 1e-9);
        assertEquals(3, stats.sampleCount);
        assertEquals(3, week.sampleCount);
        assertEquals(2, week.days[1].sampleCount);
        assertEquals(4, week.lastActiveDayIndex());
        assertEquals(-1, new Week(0L).lastActiveDayIndex());
    }

    @Test
    public void addWeekKeepsTheSixteenLatestWeeks() {
        BaseAttributeStatistics stats = new BaseAttributeStatistics(0L);
        Week first = stats.weeks.getFirst();
        for (int i = 1; i < 16; i++) {
            stats.addWeek(i * 7 * 24 * HOUR);
        }
        assertEquals(16, stats.weeks.size());
        assertSame(first, stats.weeks.getFirst());
        Week second = stats.weeks.get(1);
        stats.addWeek(16 * 7 * 24 * HOUR);
        assertEquals(16, stats.weeks.size());
        assertSame(second, stats.weeks.getFirst());
    }

    @Test
    public void startOfWeekIsMidnightOfTheWeeksFirstDay() {
        Calendar time = Calendar.getInstance();
        time.set(2024, Calendar.MARCH, 14, 15, 42, 7);
        long start = BaseAttributeStatistics.startOfWeek(time.getTimeInMillis());

        Calendar result = Calendar.getInstance();
        result.setTimeInMillis(start);
        assertEquals(result.getFirstDayOfWeek(), result.get(Calendar.DAY_OF_WEEK));
        assertEquals(0, result.get(Calendar.HOUR_OF_DAY) + result.get(Calendar.MINUTE)
                + result.get(Calendar.SECOND) + result.get(Calendar.MILLISECOND));
        long before = time.getTimeInMillis() - start;
        assertTrue(before > 0 && before < 7 * 24 * HOUR);
        assertEquals(start, BaseAttributeStatistics.startOfWeek(start));
    }

    @Test
    public void serialisedStatisticsReadBackTheSame() throws Exception {
        BaseAttributeStatistics stats = new BaseAttributeStatistics(0L);
        stats.recordUsage(3 * HOUR, stats.weeks.getLast(), 2);
        stats.addWeek(7 * 24 * HOUR);
        stats.recordUsage(HOUR, stats.weeks.getLast(), 6);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(stats);
        }
        BaseAttributeStatistics read;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            read = (BaseAttributeStatistics) in.readObject();
        }

        assertEquals(2, read.weeks.size());
        assertEquals(4.0, read.totalHours, 1e-9);
        assertEquals(2, read.sampleCount);
        assertEquals(2, read.activeDays);
        assertEquals(3.0, read.weeks.getFirst().days[2].hours, 1e-9);
        assertEquals(1, read.weeks.getLast().days[6].sampleCount);
        assertEquals(stats.weeks.getLast().weekStart, read.weeks.getLast().weekStart);
        assertEquals(6, read.weeks.getLast().lastActiveDayIndex());
    }
}
