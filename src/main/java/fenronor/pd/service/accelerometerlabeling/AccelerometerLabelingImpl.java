package fenronor.pd.service.accelerometerlabeling;

import fenronor.mobility.internal.ActivityData;
import fenronor.mobility.internal.LabelFilter;
import fenronor.mobility.internal.LabelingHost;
import fenronor.mobility.internal.LabelingParams;
import fenronor.mobility.internal.LocationRecord;
import fenronor.mobility.internal.SensorDataRegistry;
import fenronor.mobility.internal.SignalListener;
import fenronor.pd.service.sensors.SensorType;

import java.util.ArrayList;

/**
 * Accelerometer labelling sessions. An activity-recognition update starts a session while recognition
 * runs: the session keeps the accelerometer records that AccelerometerListener hands it and has the host arm
 * its confidence alarm. When the alarm stops the session (recognition is sure of an activity), the records
 * are completed with the label of the most confident activity, unless that label has been collected before.
 */
public class AccelerometerLabelingImpl implements SignalListener {

    /** How a labelling session was started. */
    public enum ActivationMode {
        AUTOMATIC
    }

    /** Told when a session completes with the locations it collected and its label. */
    public interface LabelListener {
        void onLabelCompleted(ArrayList locations, Label label);
    }

    // the label of each activity-recognition type, in the order of its confidences (vehicle, bicycle,
    // on foot, still, unknown, tilting, -, walking, running); the types without one label nothing
    private static final Label[] labelByType = {Label.DRIVING, Label.CYCLING, null, Label.STILL, null, null, null,
            Label.WALKING, Label.RUNNING};

    private final LabelListener listener;
    private final LabelFilter filter;
    private final LabelingHost host;
    private LabelingParams params;
    private final SensorDataRegistry registry;
    private ArrayList<LocationRecord> records = new ArrayList<>();
    private boolean recording = false;

    public AccelerometerLabelingImpl(LabelListener listener, LabelFilter filter, LabelingHost host,
                                     LabelingParams params, SensorDataRegistry registry) {
        this.listener = listener;
        this.filter = filter;
        this.host = host;
        this.params = params;
        this.registry = registry;
    }

    /** Drops the session under way, if any. */
    @Override
    public void start() {
        this.recording = false;
        this.records = new ArrayList<>();
    }

    @Override
    public void stopCapture() {
        if (!this.recording) {
            return;
        }
        this.recording = false;
        this.host.requestStop();
        int[] confidences = ((ActivityData) this.registry.dataByType.get(SensorType.ACTIVITY)).confidences;
        int type = 0;
        for (int i = 1; i < confidences.length; i++) {
            if (confidences[i] > confidences[type]) {
                type = i;
            }
        }
        Label label = labelByType[type];
        if (label != null && !this.records.isEmpty() && !this.filter.accepts(label)) {
            this.listener.onLabelCompleted(this.records, label);
        }
        this.records = new ArrayList<>();
    }

    @Override
    public void onSamples(long timeMs, int[] confidences) {
        if (this.recording || !this.host.isActive()) {
            return;
        }
        this.recording = true;
        this.host.submitSample(this.params.threshold, this.params.requiredHits, this.params.windowMillis);
    }

    @Override
    public void onEvent(LabelingParams params) {
        this.params = params;
    }

    @Override
    public boolean isActive() {
        return this.recording;
    }

    @Override
    public void recordBatch(LocationRecord location, long timestamp) {
        if (this.recording) {
            this.records.add(location);
        }
    }
}
