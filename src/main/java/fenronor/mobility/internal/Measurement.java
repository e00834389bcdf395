/*
 * Common type for values that combiners merge and compare through isEqualTo.
 */
package fenronor.mobility.internal;

public interface Measurement {
    boolean isEqualTo(Measurement m);
}
