package fenronor.pd.service.api.metastate;

/** The user's current mode of movement, as decided by the meta-state machine. */
public enum MetaState {
    UNKNOWN, IDLE, DRIVING, CYCLING, WALKING, RUNNING;

    /** The state with the given ordinal, as stored by {@link #ordinal()}. */
    public static MetaState reverseOrdinal(int ordinal) {
        return values()[ordinal];
    }
}
