/*
 * Abstract base holding a timestamp and a confidence for user state readings, with equals left to
 * each subclass. Java serialization runs these hooks before a subclass writes its own fields, and
 * readObject takes confidence then timestamp in the same order they are written.
 */
package fenronor.pd.service.userstate;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Base class for user state data with a timestamp and a confidence capped at 1.
 */
public abstract class StateModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private void writeObject(ObjectOutputStream out) throws IOException{out.writeFloat(confidence); out.writeLong(timestamp);}
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{confidence = in.readFloat(); timestamp = in.readLong();}

    private long timestamp;
    public float confidence;

    public StateModel(long timestamp, float confidence) {
        this.timestamp = timestamp;
        // Values above 1 are clamped, so 1.3 is stored as 1.0, while values below 0 or NaN pass
        // through unchanged.
        if (confidence > 1f) {
            this.confidence = 1f;
        } else {
            this.confidence = confidence;
        }
    }

    @Override
    public abstract boolean equals(Object o);
}
