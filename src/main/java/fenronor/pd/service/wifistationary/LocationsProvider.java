package fenronor.pd.service.wifistationary;

/** Which stored locations to read: all, or those of one provider (matched by name). */
public enum LocationsProvider {
    ALL, PRIMARY, SECONDARY, NETWORK
}
