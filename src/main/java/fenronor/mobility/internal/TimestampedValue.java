/*
 * Plain mutable holder pairing a long timestamp with a string label.
 */
package fenronor.mobility.internal;

public final class TimestampedValue {
    public long timestamp;
    public String label;
}
