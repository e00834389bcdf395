package fenronor.mobility.internal;

public final class NeverMatcher
        implements Measurement {

    // Never reports a difference.
    @Override
    public final boolean isEqualTo(Measurement newConfig) {
        return false;
    }
}
