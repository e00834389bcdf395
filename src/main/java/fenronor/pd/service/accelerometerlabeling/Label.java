package fenronor.pd.service.accelerometerlabeling;

/** The activities a labelling session can label its accelerometer records with. */
public enum Label {
    STILL, WALKING, RUNNING, CYCLING, DRIVING
}
