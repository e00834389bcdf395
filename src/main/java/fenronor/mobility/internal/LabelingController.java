/*
 * Connects a label recorder to activity sensing and to label storage. The constructor builds a
 * host through which the recorder starts and stops activity listening on the LocationSensorHub. It
 * also builds a listener that forwards activity confidence samples to the recorder, and a callback
 * that flags each finished label in preferences and appends its block to the label file. All work
 * on the hub is handed over as a FutureTask through runAndAwait. reset wipes progress and stored
 * labels, and unregisterListeners detaches both listeners.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.accelerometerlabeling.AccelerometerLabelingImpl;
import fenronor.pd.service.accelerometerlabeling.Label;
import fenronor.pd.service.sensors.SensorType;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.concurrent.FutureTask;

public final class LabelingController {
    final LabelPreferenceStore prefs;
    public final LabelStorage labelStorage;
    public final SensorHolder sensorHolder;
    private final LabelingHost taskHost;
    public final LabelingEventSink callback;
    public final ActivityListener batchListener;
    /**
     * Runs for each finished label: the preference flag named after the label is set first, then
     * the block is appended with MODE_APPEND so earlier labels stay in the file. A write failure
     * is only logged and leaves the flag set.
     */
    private final AccelerometerLabelingImpl.LabelListener labelingCallback = new AccelerometerLabelingImpl.LabelListener() {
        @Override
        public void onLabelCompleted(ArrayList locs, Label label) {
            prefs.prefs.edit().putBoolean(label.name(), true).commit();
            String content = LabelStorage.buildLabelContent(locs, label, AccelerometerLabelingImpl.ActivationMode.AUTOMATIC);
            try (FileOutputStream fos = labelStorage.service.openFileOutput(LabelStorage.decode(14, '\0', 16).intern(), Context.MODE_APPEND);
                 OutputStreamWriter writer = new OutputStreamWriter(fos)) {
                writer.write(content);
            } catch (IOException e) {
                LogManager.getInstance().log(ServiceLoggingSettings.LogType.ERROR, LabelStorage.decode(222, '\0', 38).intern(), e.getMessage());
            }
        }
    };
    public final AccelerometerLabelingImpl recorder;
    public LocationSensorHub taskRunner;

    public LabelingController(final MobilityService service, final LocationSensorHub worker, final LabelingParams params) {
        // The host methods read taskRunner when called, not when created, so they work although
        // the field is assigned later in this constructor.
        taskHost = new LabelingHost() {
            @Override
            public void submitSample(int threshold, int requiredHits, long windowMillis) {
                RegisterActivityListenerCallable task = new RegisterActivityListenerCallable(taskRunner, callback, threshold, requiredHits, windowMillis);
                taskRunner.runAndAwait(new FutureTask<>(task));
            }

            @Override
            public void requestStop() {
                UnregisterActivityListenerCallable task = new UnregisterActivityListenerCallable(taskRunner, callback);
                taskRunner.runAndAwait(new FutureTask<>(task));
            }

            @Override
            public boolean isActive() {
                // Reports whether the hub's ACTIVITY entry is enabled; the cast requires that
                // entry to be ActivityData.
                return ((ActivityData) taskRunner.sensorState.dataByType.get(SensorType.ACTIVITY)).enabled;
            }
        };

        callback = new LabelingEventSink(this);
        // Reads recorder only when a sample arrives; the field is assigned below, before this
        // listener is registered.
        batchListener = new ActivityListener() {
            @Override
            public void onActivityConfidence(long timestamp, int[] confidence) {
                recorder.onSamples(timestamp, confidence);
            }
        };
        sensorHolder = new SensorHolder(worker);
        taskRunner = worker;

        prefs = new LabelPreferenceStore(service);
        recorder = new AccelerometerLabelingImpl(labelingCallback, prefs, taskHost, params, taskRunner.sensorState);
        labelStorage = new LabelStorage(service);

        // Registration comes last, after recorder, prefs and storage are built, so samples
        // arriving after it find them in place.
        long interval = params.interval;
        RegisterWithTimeoutCallable listenerTask = new RegisterWithTimeoutCallable(worker, batchListener, interval);
        worker.runAndAwait(new FutureTask<>(listenerTask));
    }

    public final void updateParams(LabelingParams labelingParams) {
        recorder.onEvent(labelingParams);
    }

    /**
     * Restarts the recorder, then clears every preference, including the per-label completion
     * flags, and deletes the label file.
     */
    public final void reset() {
        recorder.start();
        prefs.prefs.edit().clear().commit();
        labelStorage.deleteLabels();
    }

    /**
     * Removes the activity listener the host may have registered, then the batch listener the
     * constructor registered.
     */
    public final void unregisterListeners() {
        UnregisterActivityListenerCallable task = new UnregisterActivityListenerCallable(taskRunner, callback);
        taskRunner.runAndAwait(new FutureTask<>(task));

        UnregisterActivityCallable task1 = new UnregisterActivityCallable(taskRunner, batchListener);
        taskRunner.runAndAwait(new FutureTask<>(task1));
    }
}
