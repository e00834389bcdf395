package fenronor.pd.service.userprofile.config.poi;

/** Units of the periods in a POI config rule, as the server names them. */
public enum PoiPeriod {
    COUNT, HOURS, DAY, WEEK, MONTH;

    /** The period whose name matches the text, ignoring case; null when none does. */
    public static PoiPeriod fromString(String text) {
        for (PoiPeriod period : values()) {
            if (period.name().equalsIgnoreCase(text)) {
                return period;
            }
        }
        return null;
    }
}
