package fenronor.pd.service.api.metastate;

import java.io.Serializable;

/** A meta-state being left or entered, as broadcast to the app. */
public class MetaStateData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final MetaState metaState;
    private final long duration;
    private final long time;
    private final boolean entered;

    public MetaStateData(MetaState metaState, long duration, long time, boolean entered) {
        this.metaState = metaState;
        this.duration = duration;
        this.time = time;
        this.entered = entered;
    }

    public MetaState getMetaState() {
        return metaState;
    }
}
