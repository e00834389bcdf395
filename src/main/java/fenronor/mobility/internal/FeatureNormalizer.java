package fenronor.mobility.internal;

/**
 * Scales a feature vector before classification: (value - mean) / scale per feature. The
 * per-feature means and scales are not in the tree; init starts them at 0 and 1.
 */
public class FeatureNormalizer {

    private double[] means = new double[0];
    private double[] scales = new double[0];

    public void init(int size) {
        means = new double[size];
        scales = new double[size];
        for (int i = 0; i < size; i++) {
            scales[i] = 1.0;
        }
    }

    public double[] normalize(double[] values) {
        double[] result = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (values[i] - means[i]) / scales[i];
        }
        return result;
    }
}
