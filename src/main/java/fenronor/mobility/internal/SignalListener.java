/*
 * Callbacks to start and stop capture and to receive timestamped samples, events and location
 * batches.
 */
package fenronor.mobility.internal;

public interface SignalListener {
    void start();

    void stopCapture();

    void onSamples(long timeMs, int[] samples);

    void onEvent(LabelingParams params);

    boolean isActive();

    void recordBatch(LocationRecord location, long timestamp);
}
