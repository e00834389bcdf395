package fenronor.mobility.internal;

/**
 * Hands ActivityDetector's window features on in the sensor's own units (m/s², ms and counts): the
 * scaling a trained model would bring is absent, so each window's features stay its own.
 */
final class FeatureNormalizer {

    final void init(int width) {
    }

    final double[] normalize(double[] values) {
        return values;
    }
}
