package fenronor.pd.service.wifistationary.algorithms;

/** The position estimates the server can ask for, by id (the ordinal). */
public enum Algorithm {
    NETWORK, WIFI, PRIMARY, SECONDARY, MEDIAN_NETWORK, MEDIAN_ALL;

    /** The algorithm with the given id, or null for an unknown id. */
    public static Algorithm fromId(int id) {
        for (Algorithm algorithm : values()) {
            if (algorithm.ordinal() == id) {
                return algorithm;
            }
        }
        return null;
    }
}
