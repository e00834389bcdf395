package fenronor.mobility.internal;

/** Base of the sample windows (SampleWindow). */
public abstract class SampleBase {
}
