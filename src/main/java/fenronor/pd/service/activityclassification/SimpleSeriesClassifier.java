package fenronor.pd.service.activityclassification;

import fenronor.mobility.internal.FeatureVector;
import fenronor.mobility.internal.Indicator;

/**
 * The classifier that ActivityDetector runs on the normalised features of each accelerometer window.
 *
 * The trained model that a classifier of this kind would load is absent from the tree. In its place the
 * five activities (the detector's codes: 0 still, 1 walking, 2 running, 3 cycling, 4 driving) are scored
 * by a plain rule on features that ActivityDetector has normalised to 0..1 against the windows seen so
 * far. How much the device moves is the mean of the three ranges (magnitude, y and x); still takes what
 * it leaves. The moving share goes by the mean peak amplitude, from driving (weakest) through cycling and
 * walking to running (strongest). The five scores sum to 1, and the label is the highest.
 */
public class SimpleSeriesClassifier extends Indicator {
    // positions in ActivityDetector's feature array
    private static final int MAGNITUDE_RANGE = 2;
    private static final int Y_RANGE = 3;
    private static final int X_RANGE = 7;
    private static final int PEAK_AMPLITUDE = 12;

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
        double moving = (features[MAGNITUDE_RANGE] + features[Y_RANGE] + features[X_RANGE]) / 3.0;
        double strength = features[PEAK_AMPLITUDE];
        this.scores = new double[] {
                1.0 - moving,
                moving * share(strength, 2.0 / 3.0),
                moving * share(strength, 1.0),
                moving * share(strength, 1.0 / 3.0),
                moving * share(strength, 0.0)};
        int label = 0;
        for (int i = 1; i < this.scores.length; i++) {
            if (this.scores[i] > this.scores[label]) {
                label = i;
            }
        }
        this.cursor = label;
        return new FeatureVector(label, this.scores, null, label);
    }

    // the part of the moving share for the activity whose peaks sit at the given strength; the four parts sum to 1
    private static double share(double strength, double centre) {
        return Math.max(0.0, 1.0 - 3.0 * Math.abs(strength - centre));
    }
}
