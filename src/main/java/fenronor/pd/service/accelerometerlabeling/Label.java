package fenronor.pd.service.accelerometerlabeling;

/** The activity labels a labelling session can complete with; the tree names none. */
public enum Label {
}
