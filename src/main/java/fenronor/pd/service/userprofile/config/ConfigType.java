package fenronor.pd.service.userprofile.config;

/** Kinds of server configuration. */
public enum ConfigType {
    POI, FULL, REFRESH
}
