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

/** The classifier AccelerometerListener feeds: each accelerometer window's features and decision, told to its listener. */
@RunWith(RobolectricTestRunner.class)
public class ActivityClassifierTest {

    private final Random noise = new Random(8);

    @Test
    public void eachWindowIsLabelledByItsOwnFeaturesInEitherOrder() {
        Activity[][] orders = {{Activity.STILL, Activity.WALKING, Activity.RUNNING}, {Activity.RUNNING, Activity.WALKING, Activity.STILL}};
        for (Activity[] order : orders) {
            List<ArrayList<Pair<Activity, Double>>> told = new ArrayList<>();
            ActivityClassifier classifier = new ActivityClassifier();
            classifier.start(told::add);
            ActivityDetector engine = classifier.engine;
            for (int i = 0; i < order.length; i++) {
                queue(engine, 10.0 * i, order[i]);
            }
            for (int i = 0; i < order.length; i++) {
                // AccelerometerListener runs the windows at each classification interval; each decision reaches the listener,
                // and the log lines that follow it are hidden text and throw there
                assertThrows(ArrayIndexOutOfBoundsException.class, engine::processWindows);
                assertEquals(i + 1, told.size());
                assertScores(told.get(i), order[i]);
            }
        }
    }

    // 8.5 s of 20 Hz samples from the given second on, queued as AccelerometerListener queues them: gravity on z, 0.1 m/s² of noise,
    // and all axes swinging as a walk (2 steps a second, 3 m/s² each way) or a run (3 a second, 7 m/s²) does
    private void queue(ActivityDetector engine, double start, Activity activity) {
        double steps = activity == Activity.RUNNING ? 3 : 2;
        double swing = activity == Activity.RUNNING ? 7 : activity == Activity.WALKING ? 3 : 0;
        for (int i = 0; i < 170; i++) {
            double t = start + i * 0.05;
            double wave = swing * StrictMath.sin(2 * Math.PI * steps * t);
            engine.xValues.add(0.4 * wave + 0.1 * noise.nextGaussian());
            engine.yValues.add(0.3 * wave + 0.1 * noise.nextGaussian());
            engine.zValues.add(9.81 + wave + 0.1 * noise.nextGaussian());
            engine.timestamps.add(t);
        }
    }

    // all five scores told, the label's whole
    private static void assertScores(ArrayList<Pair<Activity, Double>> told, Activity label) {
        Activity[] order = {Activity.STILL, Activity.WALKING, Activity.RUNNING, Activity.CYCLING, Activity.DRIVING};
        assertEquals(order.length, told.size());
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], told.get(i).first);
            assertEquals(order[i] == label ? 1.0 : 0.0, told.get(i).second, 1e-9);
        }
    }
}
