/*
 * Represents one activity reading as a StateModel. Equality and hashing look only at the activity
 * type, so readings with different timestamps or confidences compare equal and share one map key.
 * Serialization writes just the activity type here, and StateModel's own hooks handle timestamp
 * and confidence.
 */
package fenronor.pd.service.userstate;

import fenronor.pd.service.api.userstate.activity.UserStateActivityType;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Implementation of {@link StateModel} for activity data
 */
public class ActivityStateModel extends StateModel {
    private static final long serialVersionUID = 1L;
    private void writeObject(ObjectOutputStream out) throws IOException{out.writeObject(activityType);}
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{activityType = (UserStateActivityType)in.readObject();}

    public UserStateActivityType activityType;

    public ActivityStateModel(long timestamp, float confidence, @NonNull UserStateActivityType activityType){
        super(timestamp, confidence);
        this.activityType = activityType;
    }

    @Override
    public boolean equals(Object o) {
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain ActivityStateModel.
        return o != null && o.getClass() == this.getClass() && ((ActivityStateModel)o).activityType == activityType;
    }

    @Override
    public int hashCode() {
        return activityType.hashCode();
    }
}
