package fenronor.pd.service.activityclassification;

import android.util.Pair;

import java.util.ArrayList;

/** Activity classification from accelerometer samples, with its listeners and activity kinds. */
public interface IActivityClassification {

    enum Activity {
        NONE, UNKNOWN, UNCLASSIFIED, STILL, WALKING, RUNNING, CYCLING, VEHICLE, DRIVING
    }

    interface Listener {
        void onResult(ArrayList list);
    }

    interface ActivityListener {
        void onActivitiesChanged(ArrayList<Pair<Activity, Double>> activities);
    }
}
