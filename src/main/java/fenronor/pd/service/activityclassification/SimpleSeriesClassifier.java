package fenronor.pd.service.activityclassification;

import fenronor.mobility.internal.FeatureVector;
import fenronor.mobility.internal.Indicator;

/**
 * The classifier that ActivityDetector runs on the features of each accelerometer window.
 *
 * The trained model that a classifier of this kind would load is absent from the tree. In its place the
 * five activities (the detector's codes: 0 still, 1 walking, 2 running, 3 cycling, 4 driving) are told
 * apart by a plain rule on the window's own features, in the sensor's units: how far the three axes
 * range (under 1 m/s² is still), and how many times a second the magnitude swings down by more than
 * 2 m/s² (steps: 1.5 or more is walking, 0.5 or more cycling's pedalling, fewer a vehicle's shaking)
 * and by more than 10 m/s² (2.5 or more is running). The label takes the whole score.
 */
public class SimpleSeriesClassifier extends Indicator {
    // positions in ActivityDetector's feature array
    private static final int MAGNITUDE_RANGE = 2;
    private static final int Y_RANGE = 3;
    private static final int X_RANGE = 7;
    private static final int SWINGS_PAST_2 = 11;
    private static final int SWINGS_PAST_10 = 14;

    private double[] scores = new double[5];

    @Override
    public void reset() {
        this.cursor = -1;
        this.scores = new double[5];
    }

    @Override
    public double[] computeValues() {
        return this.scores;
    }

    @Override
    public FeatureVector evaluate(double[] features, double startTime, double endTime) {
        double range = Math.max(features[MAGNITUDE_RANGE], Math.max(features[Y_RANGE], features[X_RANGE]));
        double seconds = Math.max(endTime - startTime, 1.0);
        double stepsPerSecond = features[SWINGS_PAST_2] / seconds;
        int label;
        if (range < 1.0) {
            label = 0;
        } else if (features[SWINGS_PAST_10] / seconds >= 2.5) {
            label = 2;
        } else if (stepsPerSecond >= 1.5) {
            label = 1;
        } else if (stepsPerSecond >= 0.5) {
            label = 3;
        } else {
            label = 4;
        }
        this.scores = new double[5];
        this.scores[label] = 1.0;
        this.cursor = label;
        return new FeatureVector(label, this.scores, null, label);
    }
}
