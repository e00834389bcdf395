/*
 * Callback that receives a timestamp with an array of per-activity confidence values.
 */
package fenronor.mobility.internal;

public interface ActivityListener {

    void onActivityConfidence(long timestamp, int[] confidences);
}
