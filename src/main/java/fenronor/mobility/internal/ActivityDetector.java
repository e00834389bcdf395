/*
 * Turns four queues of samples (three value series plus timestamps) into activity scores and
 * reports them through a listener. begin must run first: it builds the queues, the window lists,
 * the feature helpers, the classifier and the label-to-activity map. processWindows then drains
 * the queues into windows of at most 8 s. Each window with at least 160 samples spanning at least
 * 7 s becomes a 15-value feature vector, built from per-series statistics and from the turning
 * points of a combined series. That vector is normalized and classified, changed scores go to the
 * listener, and the window's inputs and outputs are logged. release empties the buffers and drops
 * them.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.activityclassification.IActivityClassification;
import fenronor.pd.service.activityclassification.LimitedQueue;
import fenronor.pd.service.activityclassification.SimpleSeriesClassifier;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public final class ActivityDetector {
    private static int stateCounter = 0;
    private static int lastState = 1;
    private static char xorMask = '\u2dda';

    /**
     * Smallest change in a class score that gets reported; begin sets it to 0.01.
     */
    public double threshold;
    /**
     * shiftWindow polls these four queues together, so they must hold the same number of entries
     * for the window lists to stay aligned.
     */
    public LimitedQueue<Double> xValues;
    public LimitedQueue<Double> yValues;
    public LimitedQueue<Double> zValues;
    public LimitedQueue<Double> timestamps;
    /**
     * The current window, one list per queue; entry i of each list belongs to the same sample.
     */
    private LinkedList<Double> windowA;
    private LinkedList<Double> windowB;
    private LinkedList<Double> windowC;
    private LinkedList<Double> windowSamples;
    public double lastSampleTime;
    /**
     * Last classifier output; its phase field is read as the label, and its count field picks the
     * logged activity.
     */
    public FeatureVector result;

    /**
     * 0 while a window is still open and may keep growing on the next call, 1 after a complete
     * window, -1 after a rejected one; any nonzero value makes the next pass start a fresh window.
     */
    private int phase;
    private boolean inEpisode;
    private int lastLabel;

    private double accumulator;
    private double lastValue;
    private int state;
    /**
     * Last reported score for each of the five class indices; begin starts them at -10.
     */
    private double[] previousScores;

    private boolean initialized;
    private FeatureSet features;

    private IActivityClassification.ActivityListener callback;

    private HashMap<Integer, IActivityClassification.Activity> activityMap;
    private FeatureNormalizer normalizer;
    private SimpleSeriesClassifier classifier;

    public ActivityDetector() {
        this.initialized = false;
        this.result = null;
    }

    // Decodes an obfuscated string literal.
    private static String unmaskText(int seed, String subKeyText, String dataText, char mask, String keyText) {
        int i = 0;
        char[] s = (keyText.toCharArray());
        lastState = (stateCounter + 71) % 128;
        char[] chars2 = dataText.toCharArray();
        lastState = (stateCounter + 11) % 128;
        char[] chars1 = subKeyText.toCharArray();
        char[] key = s.clone();
        char[] subKey = chars1.clone();
        key[0] ^= mask;
        subKey[2] += seed;
        char[] result = new char[chars2.length];
        // Produces one output char per input char from the mixed key, the input char and xorMask;
        // both inner branches run the same steps, so the counter parity does not change the text.
        while (true) {
            int branch = i < result.length ? 12 : 18;
            switch(branch) {
            case 18:
                return new String(result);
            case 12:
            default:
                int step = stateCounter + 125;
                lastState = step % 128;

                switch (step % 2 == 0 ? 35 : 27) {
                case 35:
                    CharBlockMixer.mix(key, subKey, i);
                    result[i] = (char) (chars2[i] ^ key[(i + 3) % 4] ^ xorMask);
                    i++;
                    break;
                case 27:
                default:
                    CharBlockMixer.mix(key, subKey, i);
                    result[i] = (char) (chars2[i] ^ key[(i + 3) % 4] ^ xorMask);
                    i++;
                    break;
                }
            }
        }
    }

    /**
     * Must run before processWindows; it replaces every buffer and helper, so calling it again
     * discards any open window and the score history. Always returns 1.
     */
    public final int begin(IActivityClassification.ActivityListener listener) {
        this.state = 0;
        this.lastSampleTime = -1;
        this.threshold = 0;
        this.inEpisode = false;
        this.lastLabel = -1;
        this.xValues = new LimitedQueue<Double>();
        this.yValues = new LimitedQueue<Double>();
        this.zValues = new LimitedQueue<Double>();
        this.timestamps = new LimitedQueue<Double>();
        this.windowA = new LinkedList<>();
        this.windowB = new LinkedList<>();
        this.windowC = new LinkedList<>();
        this.windowSamples = new LinkedList<>();
        this.result = new FeatureVector();
        this.accumulator = 0.0;
        this.lastValue = 0.0;
        this.features = new FeatureSet();
        this.normalizer = new FeatureNormalizer();
        this.classifier = new SimpleSeriesClassifier();
        this.previousScores = new double[5];
        int v0;
        for(v0 = 0; v0 < 5; ++v0) {
            this.previousScores[v0] = -10;
        }

        this.threshold = 1./100;
        this.activityMap = new HashMap<>();
        // Covers labels -1 to 5; label 5 maps to STILL like 0, while scores are reported only for
        // indices 0 to 4.
        this.activityMap.put(-1, IActivityClassification.Activity.UNKNOWN);
        this.activityMap.put(0, IActivityClassification.Activity.STILL);
        this.activityMap.put(1, IActivityClassification.Activity.WALKING);
        this.activityMap.put(2, IActivityClassification.Activity.RUNNING);
        this.activityMap.put(3, IActivityClassification.Activity.CYCLING);
        this.activityMap.put(4, IActivityClassification.Activity.DRIVING);
        this.activityMap.put(5, IActivityClassification.Activity.STILL);
        this.callback = listener;
        this.xValues.clear();
        this.yValues.clear();
        this.zValues.clear();
        this.timestamps.clear();
        this.accumulator = 0.0;
        this.lastValue = 0.0;
        // The feature buffer holds 15 values, one per slot filled in processWindows, and the
        // normalizer is set up for that same length.
        this.features.bucketSize = 15;
        this.features.buffer = new double[this.features.bucketSize];
        int windowSize = this.features.bucketSize;
        this.normalizer.init(windowSize);
        this.classifier.reset();
        this.lastLabel = -1;
        this.inEpisode = false;
        return 1;
    }

    /**
     * Moves the oldest entry of each queue into the matching window list, which keeps the four
     * lists aligned.
     */
    private void shiftWindow() {
        this.windowA.add(this.xValues.poll());
        this.windowB.add(this.yValues.poll());
        this.windowC.add(this.zValues.poll());
        this.windowSamples.add(this.timestamps.poll());
    }

    /**
     * Consumes queued samples until the timestamp queue is empty; a window still open when the
     * queue runs out stays in place and keeps growing on the next call.
     */
    public final void processWindows() {
        while (this.timestamps.size() > 0) {
            int size = this.windowSamples.size();
            // After a complete or rejected window, or when no window is open, this starts a new
            // window seeded with the oldest queued sample.
            if (this.phase != 0 || size == 0) {
                this.windowA.clear();
                this.windowB.clear();
                this.windowC.clear();
                this.windowSamples.clear();
                this.phase = 0;
                this.inEpisode = false;
                shiftWindow();
            }
            double windowStart = this.windowSamples.getFirst().doubleValue();
            double windowEnd = this.windowSamples.getLast().doubleValue();
            boolean drained;
            // Grow the window while samples stay within 8 s of its start and follow each other within 1 s
            while (true) {
                if (this.timestamps.size() <= 0) {
                    drained = true;
                    break;
                }
                double nextTime = this.timestamps.peek().doubleValue();
                if (nextTime - windowStart > 8.0) {
                    drained = false;
                    break;
                }
                // A gap over 1 s, or a timestamp no later than the previous one, ends the window;
                // that sample stays queued and seeds the next window.
                if (nextTime - windowEnd > 1.0 || nextTime - windowEnd <= 0.0) {
                    drained = false;
                    break;
                }
                shiftWindow();
                windowEnd = this.windowSamples.getLast().doubleValue();
            }
            boolean complete;
            if (!drained) {
                // A closed window counts only with at least 160 samples spanning at least 7 s; for
                // example, 8 s at 25 Hz gives about 200 samples and passes, while 150 samples over
                // 7.5 s fail.
                if (this.windowSamples.size() < 160) {
                    complete = false;
                } else if (this.windowSamples.getLast().doubleValue() - this.windowSamples.getFirst().doubleValue() < 7.0) {
                    complete = false;
                } else {
                    complete = true;
                }
                if (complete) {
                    this.inEpisode = true;
                    this.phase = 1;
                } else {
                    this.inEpisode = false;
                    this.phase = -1;
                }
            } else {
                // The queue ran dry before the window closed, so it stays open with phase 0 and is
                // not classified yet.
                this.phase = 0;
                complete = false;
            }
            if (!complete) {
                continue;
            }

            // Label of the previous result; a change of label below forces all five scores to be
            // reported.
            int previousLabel = this.result.phase;
            // The first window list goes into magnitudes, the second into xValues, the third into
            // zValues, and the timestamps, scaled by 1000, into yValues.
            features.magnitudes = new double[this.windowA.size()];
            for (int i = 0; i < features.magnitudes.length; i++) {
                features.magnitudes[i] = this.windowA.get(i).doubleValue();
            }
            features.xValues = new double[this.windowB.size()];
            for (int i = 0; i < features.xValues.length; i++) {
                features.xValues[i] = this.windowB.get(i).doubleValue();
            }
            features.zValues = new double[this.windowC.size()];
            for (int i = 0; i < features.zValues.length; i++) {
                features.zValues[i] = this.windowC.get(i).doubleValue();
            }
            features.yValues = new double[this.windowSamples.size()];
            for (int i = 0; i < features.yValues.length; i++) {
                features.yValues[i] = 1000.0 * this.windowSamples.get(i).doubleValue();
            }
            // yWindow is built from xValues and xWindow from zValues, so each window statistic
            // follows the array passed in, not its name.
            features.magnitudeWindow = new SampleStatistics(features.magnitudes);
            features.yWindow = new SampleStatistics(features.xValues);
            features.xWindow = new SampleStatistics(features.zValues);
            features.sampleCount = features.magnitudes.length;
            // FeatureSet.magnitude combines the three value arrays into one series; its mean is
            // then subtracted before turning points are searched.
            features.timestamps = FeatureSet.magnitude(features.magnitudes, features.xValues, features.zValues);
            features.zWindow = new SampleStatistics(features.timestamps);
            double mean = features.zWindow.mean();
            double[] centered = new double[features.timestamps.length];
            for (int i = 0; i < features.timestamps.length; i++) {
                centered[i] = features.timestamps[i] - mean;
            }

            SpreadCalculator peaks = features.window;
            peaks.setSeries(features.yValues, centered);
            peaks.allocate();
            // Slope signs of the signal and the indices where they were taken
            List<Integer> signChanges = new LinkedList<>();
            List<Integer> changeIndices = new LinkedList<>();
            // Records the sign of each nonzero step together with the index of the sample before
            // it, so flat runs add nothing.
            for (int i = 1; i < peaks.length; i++) {
                double diff = SpreadCalculator.values[i] - SpreadCalculator.values[i - 1];
                int sign;
                if (diff > 0.0) {
                    sign = 1;
                } else if (diff < 0.0) {
                    sign = -1;
                } else {
                    sign = 0;
                }
                if (sign != 0) {
                    signChanges.add(sign);
                    changeIndices.add(i - 1);
                }
            }
            peaks.sortedIndices.add(0);
            // A drop from +1 to -1 marks a local maximum (primary) and a rise from -1 to +1 a
            // local minimum (secondary). For example, values 0,2,1,3 give signs +1,-1,+1 at
            // indices 0,1,2, so index 1 is primary, index 2 is secondary, and sortedIndices ends
            // as 0,1,2,3.
            for (int i = 1; i < signChanges.size(); i++) {
                double signChange = signChanges.get(i).intValue() - signChanges.get(i - 1).intValue();
                if (signChange < 0.0) {
                    peaks.primaryIndices.add(changeIndices.get(i));
                    peaks.sortedIndices.add(changeIndices.get(i));
                } else if (signChange > 0.0) {
                    peaks.secondaryIndices.add(changeIndices.get(i));
                    peaks.sortedIndices.add(changeIndices.get(i));
                }
            }
            // Drops the leading 0 when the next entry is also 0, so the start of the series is
            // listed only once.
            if (peaks.sortedIndices.size() > 1 && ((Integer) peaks.sortedIndices.get(0)).equals(peaks.sortedIndices.get(1))) {
                peaks.sortedIndices.remove(0);
            }
            // Closes the list with the last index unless a turning point already sits there.
            if (((Integer) peaks.sortedIndices.get(peaks.sortedIndices.size() - 1)).intValue() != peaks.length - 1) {
                peaks.sortedIndices.add(peaks.length - 1);
            }
            peaks.computeBounds(true, true);
            peaks.computeBounds(false, true);
            peaks.computeBounds(true, false);
            peaks.computeBounds(false, false);
            peaks.primaryBound = SpreadCalculator.maxOfPairs(peaks.primaryFwdMinIdx, peaks.primaryRevMinIdx);
            peaks.secondaryBound = SpreadCalculator.minOfPairs(peaks.secondaryFwdMinIdx, peaks.secondaryRevMinIdx);
            peaks.computePrimarySpreads();
            peaks.computeSecondarySpreads();
            peaks.collectValues();
            SampleStatistics amplitudeStats = new SampleStatistics(peaks.primaryDiffs);
            SampleStatistics durationStats = new SampleStatistics(peaks.primarySpreads);
            SampleStatistics slopeStats = new SampleStatistics(peaks.secondaryDiffs);
            SampleStatistics intervalStats = new SampleStatistics(peaks.secondarySpreads);
            // Standard deviations are taken as the square root of the variance, and countGreater
            // counts the entries above the given limit.
            peaks.workBuffer[0] = Math.sqrt(amplitudeStats.variance());
            peaks.workBuffer[1] = durationStats.median();
            peaks.workBuffer[2] = durationStats.mean();
            peaks.workBuffer[3] = Math.sqrt(intervalStats.variance());
            peaks.workBuffer[4] = SpreadCalculator.countGreater(peaks.secondaryDiffs, 2.0);
            peaks.workBuffer[5] = amplitudeStats.mean();
            peaks.workBuffer[6] = SpreadCalculator.countGreater(peaks.secondaryDiffs, 10.0);
            peaks.workBuffer[7] = SpreadCalculator.countGreater(peaks.primaryValues, 0.1);
            peaks.workBuffer[8] = SpreadCalculator.countGreater(peaks.secondaryValues, 0.1);
            peaks.workBuffer[9] = intervalStats.mean();
            // The largest secondary difference is read from the end of the ascending sorted
            // values, so the values are sorted first when needed.
            if (slopeStats.unsorted) {
                Arrays.sort(slopeStats.values);
            }
            peaks.workBuffer[10] = slopeStats.values[slopeStats.count - 1];
            peaks.workBuffer[11] = SpreadCalculator.countGreater(peaks.primaryDiffs, 2.0);
            peaks.workBuffer[12] = SpreadCalculator.countGreater(peaks.primaryDiffs, 10.0);
            double[] peakFeatures = peaks.workBuffer;

            // Fills the 15 feature slots in a fixed order, and the normalizer receives them in
            // that order.
            features.buffer[0] = peakFeatures[0];
            features.buffer[1] = peakFeatures[1];
            features.buffer[2] = features.magnitudeWindow.range();
            features.buffer[3] = features.yWindow.range();
            features.buffer[4] = features.xWindow.mean();
            features.buffer[5] = features.correlation();
            features.buffer[6] = peakFeatures[2];
            features.buffer[7] = features.xWindow.range();
            features.buffer[8] = features.xWindow.skewness();
            features.buffer[9] = features.yWindow.mean();
            features.buffer[10] = peakFeatures[3];
            features.buffer[11] = peakFeatures[4];
            features.buffer[12] = peakFeatures[5];
            features.buffer[13] = features.magnitudeWindow.mean();
            features.buffer[14] = peakFeatures[6];
            double[] featureValues = features.buffer;
            double[] normalized = this.normalizer.normalize(featureValues);
            double startTime = this.windowSamples.getFirst().doubleValue();
            double endTime = this.windowSamples.getLast().doubleValue();
            // The classifier gets the normalized features and the window's first and last
            // timestamps; the vector it returns replaces result.
            this.result = this.classifier.evaluate(normalized, startTime, endTime);
            int label = this.result.phase;
            double[] scores = this.classifier.computeValues();
            ArrayList<Pair<IActivityClassification.Activity, Double>> changes = new ArrayList<>();
            this.result.values = scores;
            // Report every score that moved by at least the threshold, or all of them when the label changed
            for (int i = 0; i < 5; i++) {
                // For example, a score moving from 0.420 to 0.425 changes by 0.005 and is skipped
                // unless the label changed. previousScores is updated only for reported entries,
                // so small drifts add up until they reach 0.01.
                if (Math.abs(this.previousScores[i] - scores[i]) >= this.threshold || previousLabel != label) {
                    IActivityClassification.Activity activity = this.activityMap.get(i);
                    double score = scores[i];
                    changes.add(new Pair<>(activity, Double.valueOf(score)));
                    this.previousScores[i] = scores[i];
                }
            }
            // The listener is called only when the label is 0 or more and the change list is not
            // empty; previousScores was already updated in either case.
            if (label >= 0) {
                int step = lastState + 103;
                stateCounter = step % 128;
                if (changes.size() > 0) {
                    this.callback.onActivitiesChanged(changes);
                }
            }

            // lastLabel takes the result's count, the same value used below to pick the logged
            // activity.
            this.lastLabel = this.result.count;
            // Start and end times are logged as whole milliseconds, truncated by the long cast and
            // joined by a separator from unmaskText.
            String result1 = (long) (1000.0 * startTime) + unmaskText(2055272535, "", "", '\ubaac', "").intern()
                    + (long) (1000.0 * endTime);
            // Logs, in order, the window times, the raw features, the result values and weights
            // (each as an int of 100 times the value), the activity for count, and the label.
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY_CLASSIFICATION,
                    unmaskText(0, "", "", '\0', "").intern(), result1);
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY_CLASSIFICATION,
                    unmaskText(2097912020, "", "", '\0', "").intern(), serializeValues(featureValues));
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY_CLASSIFICATION,
                    unmaskText(0, "", "", '\0', "").intern(), this.result.encodeValues());
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY_CLASSIFICATION,
                    unmaskText(198383338, "", "", '\u1463', "").intern(), this.result.encodeWeights());
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY_CLASSIFICATION,
                    unmaskText(1518941840, "", "", '\u5b32', "").intern(), this.activityMap.get(this.result.count));
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY_CLASSIFICATION,
                    unmaskText(0, "", "", '\0', "").intern(), label);
        }
    }

    /**
     * Appends a separator after every value, including the last one; a null array gives an empty
     * string.
     */
    private static String serializeValues(double[] values) {
        String s = "";
        if (values == null) {
            int step = stateCounter + 11;
            lastState = step % 128;
            if (step % 2 == 0) {
            }
            return s;
        }
        for (int i = 0; i < values.length; i++) {
            s = s + values[i] + unmaskText(-1304322785, "", "", '\udd69', "").intern();
        }
        return s;
    }

    /**
     * Clears all queues and window lists and sets them to null, so begin must run again before
     * processWindows, which reads the timestamp queue.
     */
    public final void release() {
        this.features.reset();
        if(this.xValues != null) {
            this.xValues.clear();
            this.yValues.clear();
            this.zValues.clear();
            this.timestamps.clear();
            this.windowA.clear();
            this.windowB.clear();
            this.windowC.clear();
            this.windowSamples.clear();
            this.xValues = null;
            this.yValues = null;
            this.zValues = null;
            this.timestamps = null;
            this.windowA = null;
            this.windowB = null;
            this.windowC = null;
            this.windowSamples = null;
        }
    }
}
