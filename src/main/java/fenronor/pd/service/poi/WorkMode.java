package fenronor.pd.service.poi;

/** The POI download modes; ModeFactory gives each its task (a WalkingMode, b LookupKey). */
public enum WorkMode {
    a, b
}
