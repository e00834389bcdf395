package fenronor.pd.service.util;

/** The servers whose address ServiceSettings.getServerAddress gives. */
public enum ServerAddresses {
    POI_CONFIG, PROFILE_CONFIG
}
