package fenronor.mobility.internal;

/**
 * The names TripTracker reads off LocationTracker's fix session: the modes the session runs in
 * (the reason it is started with, which getSource returns) and the results TripTracker's
 * verification stops it with (kept as its extra info). Their texts are hidden and not in the
 * tree, so the fields hold none.
 */
public final class TrackerConstants {
    public static String MODE_VERIFY;
    public static String MODE_CHECKPOINT;
    public static String REASON_ABORTED;
    public static String REASON_MOVED_AWAY;
    public static String REASON_STAYED;
    public static String REASON_NETWORK;
    public static String REASON_NEW_TRIP;
    public static String REASON_TIMEOUT;
}
