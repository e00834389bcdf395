package fenronor.pd.service.api.userstate;

import java.io.Serializable;

/** The confidence at which a user state is entered, and the one at or below which it is left. */
public class ConfidenceLevelThresholds implements Serializable {

    private static final long serialVersionUID = 1L;

    private final float enterConfidence;
    private final float exitConfidence;

    public ConfidenceLevelThresholds(float enterConfidence, float exitConfidence) {
        this.enterConfidence = enterConfidence;
        this.exitConfidence = exitConfidence;
    }

    public float getEnterConfidence() {
        return enterConfidence;
    }

    public float getExitConfidence() {
        return exitConfidence;
    }
}
