package fenronor.pd.service.util;

/** What started the service; its name goes with the start intent. */
public enum StartServiceSource {
    BOOT, USER, LOCATION_FIX
}
