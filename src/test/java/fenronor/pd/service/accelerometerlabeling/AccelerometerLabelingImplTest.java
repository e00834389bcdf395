package fenronor.pd.service.accelerometerlabeling;

import static org.junit.Assert.assertEquals;

import fenronor.mobility.internal.ActivityData;
import fenronor.mobility.internal.LabelingHost;
import fenronor.mobility.internal.LabelingParams;
import fenronor.mobility.internal.LocationRecord;
import fenronor.mobility.internal.SensorDataRegistry;
import fenronor.pd.service.sensors.SensorType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** A labelling session: from a recognition update to the confidence alarm, the records AccelerometerListener hands it, then its label. */
public class AccelerometerLabelingImplTest {

    @Test
    public void aSessionLabelsItsRecordsWithTheSurestActivityNotCollectedYet() {
        SensorDataRegistry registry = new SensorDataRegistry();
        final ActivityData recognition = (ActivityData) registry.dataByType.get(SensorType.ACTIVITY);
        recognition.enabled = true;
        final List<String> host = new ArrayList<>();
        final List<Object> completed = new ArrayList<>();
        // the host as LabelingController's: arms and drops the alarm, active while recognition runs
        AccelerometerLabelingImpl session = new AccelerometerLabelingImpl((records, label) -> completed.addAll(Arrays.asList(label, records)),
                label -> label == Label.WALKING, new LabelingHost() {
                    @Override
                    public void submitSample(int threshold, int hits, long window) {
                        host.add("alarm " + threshold + " " + hits + " " + window);
                    }

                    @Override
                    public void requestStop() {
                        host.add("stop");
                    }

                    @Override
                    public boolean isActive() {
                        return recognition.enabled;
                    }
                }, new LabelingParams(), registry);
        LocationRecord early = new LocationRecord(0, 0, 9.8, 1);
        LocationRecord first = new LocationRecord(0.1, 0, 9.8, 2);
        LocationRecord second = new LocationRecord(0, 0.1, 9.8, 3);

        session.recordBatch(early, 1);
        session.onSamples(1000, null);
        session.onSamples(2000, null);
        session.recordBatch(first, 2);
        session.recordBatch(second, 3);
        recognition.confidences = new int[] {5, 0, 10, 80, 0, 5, 0, 0, 0};
        session.stopCapture();
        assertEquals(Arrays.asList("alarm 75 3 10000", "stop"), host);
        assertEquals(Arrays.asList(Label.STILL, Arrays.asList(first, second)), completed);

        // walking is labelled already: its session completes nothing
        session.onSamples(3000, null);
        session.recordBatch(early, 4);
        recognition.confidences = new int[] {0, 0, 10, 0, 0, 0, 0, 85, 5};
        session.stopCapture();
        assertEquals(2, completed.size());
    }
}
