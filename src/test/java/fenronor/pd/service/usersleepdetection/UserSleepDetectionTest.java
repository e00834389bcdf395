package fenronor.pd.service.usersleepdetection;

import static org.junit.Assert.assertEquals;

import fenronor.mobility.internal.ImpactDetector;
import fenronor.mobility.internal.SystemTimeSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UserSleepDetectionTest {

    private TimeZone zone;

    /** Sleep is only entered from 22:00 to 04:59: puts the present at 01:xx local time. */
    @Before
    public void nightTime() {
        zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + (25 - utcHour) % 24));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void sleepIsEnteredAfterTheQuietPeriodAndLeftOnMotion() {
        final List<String> heard = new ArrayList<String>();
        ImpactDetector motion = new ImpactDetector();
        UserSleepDetection detection = new UserSleepDetection(new SystemTimeSource(), motion, new UserSleepDetection.SleepListener() {
            public void onSleepConfidence(float confidence) { heard.add("asleep " + confidence); }
            public void onAwakeConfidence(float confidence) { heard.add("awake " + confidence); }
            public boolean isCharging() { return false; }
            public boolean isActive() { return false; }
        });
        detection.enabled = true;
        long now = System.currentTimeMillis();

        detection.lastEventTime = now - 29 * 60000L;
        detection.update();
        assertEquals(UserSleepState.AWAKE, detection.state.state);

        detection.lastEventTime = now - 31 * 60000L;
        detection.update();
        assertEquals(UserSleepState.ASLEEP, detection.state.state);

        motion.lastEventTime = detection.state.timestamp + 1;
        detection.update();
        assertEquals(UserSleepState.AWAKE, detection.state.state);
        assertEquals("[asleep 0.5, awake 1.0]", heard.toString());
    }
}
