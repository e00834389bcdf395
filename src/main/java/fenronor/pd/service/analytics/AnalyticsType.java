package fenronor.pd.service.analytics;

/** How an analytics parameter is kept: a count or a set/unset flag. */
public enum AnalyticsType {
    COUNTER, FLAG
}
