/*
 * Holds user state data keyed by StateModel in a public hash map that is serialized as one object.
 * Since ActivityStateModel keys compare by activity type alone, putting a newer reading of the
 * same type replaces the older entry.
 */
package fenronor.pd.service.userstate;

import fenronor.pd.service.api.userstate.UserStateData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Current user state data, keyed by {@link StateModel}.
 */
public class CurrentUserState implements Serializable {
    private static final long serialVersionUID = 1L;
    private void writeObject(ObjectOutputStream out) throws IOException{out.writeObject(stateMap);}
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{stateMap = (Map)in.readObject();}

    public Map<StateModel, UserStateData> stateMap = new HashMap<>();

}
