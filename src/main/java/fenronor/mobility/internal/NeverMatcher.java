package fenronor.mobility.internal;

public final class NeverMatcher
        implements SensorConfig {

    // Never reports a difference.
    @Override
    public final boolean isEqualTo(SensorConfig newConfig) {
        return false;
    }
}
