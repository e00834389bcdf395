package fenronor.mobility.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import fenronor.pd.service.activityclassification.IActivityClassification.Activity;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The classifier MobilityService$8 feeds: each accelerometer window's features and decision, told to its listener. */
@RunWith(RobolectricTestRunner.class)
public class ActivityClassifierTest {

    private final Random noise = new Random(8);

    @Test
    public void aStillWindowThenAMovingWindowReachTheListener() {
        List<ArrayList<Pair<Activity, Double>>> told = new ArrayList<>();
        ActivityClassifier classifier = new ActivityClassifier();
        classifier.start(told::add);
        ActivityDetector engine = classifier.engine;
        queue(engine, 0.0, 160, 0.0); // 8 s lying still
        queue(engine, 8.2, 170, 4.0); // then 8.5 s of strong swings

        // $8 runs the windows at each classification interval; each decision reaches the listener,
        // and the log lines that follow it are hidden text and throw there
        assertThrows(ArrayIndexOutOfBoundsException.class, engine::processWindows);
        assertEquals(1, told.size());
        assertScores(told.get(0), 1, 0, 0, 0, 0);
        assertThrows(ArrayIndexOutOfBoundsException.class, engine::processWindows);
        assertEquals(2, told.size());
        // ranges and peaks beyond all seen so far: moving, with the strongest peaks, running
        assertScores(told.get(1), 0, 0, 1, 0, 0);
    }

    // 20 Hz samples from the given second on, queued as $8 queues them: gravity on z, all axes swinging at 2 Hz, and noise
    private void queue(ActivityDetector engine, double start, int count, double swing) {
        for (int i = 0; i < count; i++) {
            double t = start + i * 0.05;
            double wave = swing * StrictMath.sin(4 * Math.PI * t);
            engine.xValues.add(0.4 * wave + 0.02 * noise.nextGaussian());
            engine.yValues.add(0.3 * wave + 0.02 * noise.nextGaussian());
            engine.zValues.add(9.81 + wave + 0.02 * noise.nextGaussian());
            engine.timestamps.add(t);
        }
    }

    private static void assertScores(ArrayList<Pair<Activity, Double>> told, double... expected) {
        Activity[] order = {Activity.STILL, Activity.WALKING, Activity.RUNNING, Activity.CYCLING, Activity.DRIVING};
        assertEquals(order.length, told.size());
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], told.get(i).first);
            assertEquals(expected[i], told.get(i).second, 1e-9);
        }
    }
}
