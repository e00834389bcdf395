package fenronor.mobility.internal;

import java.util.Arrays;

/**
 * Normalises each of ActivityDetector's window features against what it has seen so far: 0 at the
 * smallest value the feature has taken, 1 at the largest, and 0 while the two are still the same.
 */
final class FeatureNormalizer {
    private double[] minimum;
    private double[] maximum;

    final void init(int width) {
        this.minimum = new double[width];
        this.maximum = new double[width];
        Arrays.fill(this.minimum, Double.POSITIVE_INFINITY);
        Arrays.fill(this.maximum, Double.NEGATIVE_INFINITY);
    }

    final double[] normalize(double[] values) {
        double[] normalized = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            if (values[i] < this.minimum[i]) {
                this.minimum[i] = values[i];
            }
            if (values[i] > this.maximum[i]) {
                this.maximum[i] = values[i];
            }
            double span = this.maximum[i] - this.minimum[i];
            normalized[i] = span > 0.0 ? (values[i] - this.minimum[i]) / span : 0.0;
        }
        return normalized;
    }
}
