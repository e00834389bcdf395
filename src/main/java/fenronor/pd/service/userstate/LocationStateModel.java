package fenronor.pd.service.userstate;

import fenronor.pd.service.api.userstate.location.UserStateLocationType;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Implementation of {@link StateModel} for location data
 */
public class LocationStateModel extends StateModel {
    private static final long serialVersionUID = 1L;
    private void writeObject(ObjectOutputStream out) throws IOException{out.writeObject(locationType);}
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{locationType = (UserStateLocationType)in.readObject();}

    public UserStateLocationType locationType;

    public LocationStateModel(long timestamp, float confidence, @NonNull UserStateLocationType locationType){
        super(timestamp, confidence);
        this.locationType = locationType;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == this.getClass() && ((LocationStateModel)o).locationType == locationType;
    }

    @Override
    public int hashCode() {
        return locationType.hashCode();
    }
}
