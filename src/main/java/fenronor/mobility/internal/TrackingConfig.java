package fenronor.mobility.internal;

/** The tracking settings handed to a PoiMatchTask. */
public class TrackingConfig {
}
