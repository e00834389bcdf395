package fenronor.pd.service.userprofile.config;

/** Whether a server config entry was added or removed. */
public enum ConfigStatus {
    ADDED, REMOVED
}
