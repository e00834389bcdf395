/*
 * Lets a caller start and stop activity sampling and ask whether it is active.
 */
package fenronor.mobility.internal;

public interface LabelingHost {
    void submitSample(int threshold, int requiredHits, long windowMillis);
    void requestStop();
    boolean isActive();
}
