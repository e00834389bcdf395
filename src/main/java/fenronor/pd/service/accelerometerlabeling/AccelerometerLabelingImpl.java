package fenronor.pd.service.accelerometerlabeling;

import java.util.ArrayList;

/**
 * Accelerometer labelling sessions. Only the nested types are written (LabelStorage and
 * LabelingController use them); the session itself is for the MobilityService issue.
 */
public class AccelerometerLabelingImpl {

    /** How a labelling session was started. */
    public enum ActivationMode {
        AUTOMATIC
    }

    /** Told when a session completes with the locations it collected and its label. */
    public interface LabelListener {
        void onLabelCompleted(ArrayList locations, Label label);
    }
}
