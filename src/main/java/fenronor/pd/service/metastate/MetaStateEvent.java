package fenronor.pd.service.metastate;

/**
 * Events fed to the meta-state machine. StateFactory turns the last event into the next state:
 * a DRIVING, b IDLE, c CYCLING, d WALKING, e RUNNING, anything else UNKNOWN. g is the
 * undecided event a state falls back to, h the state's own timer firing.
 */
public enum MetaStateEvent {
    a, b, c, d, e, g, h;

    /** Whether the event comes with a confidence value: all but the timer h. */
    public final boolean hasConfidence() {
        return this != h;
    }

    /** The event with the given ordinal, as stored by {@link #ordinal()}. */
    public static MetaStateEvent fromOrdinal(int ordinal) {
        return values()[ordinal];
    }
}
