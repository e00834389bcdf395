package fenronor.pd.service.errorsreport;

/** Errors sent to the report server (by ordinal). */
public enum Error {
    SETTINGS_SAVE_FAILED, SETTINGS_LOAD_FAILED, STREAM_CLOSE_FAILED
}
