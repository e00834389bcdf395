package fenronor.pd.service;

public class ServiceLoggingSettings {

    public enum LogType {
        ACTIVITY, ACTIVITY_CLASSIFICATION, ACTIVITY_RECOGNITION, BATTERY, CONFIG, CRASH, DATABASE, DEBUG, DETECTION, ERROR, EVENT, FILTERED, FILTERED_INDIRECT, GENERAL, GPS, INFO, KEEP_ALIVE, LOCATION, LOCATION_REPORT, METASTATE, META_STATE, MOTION, NETWORK, POI, PROVIDERS, RESTART, SCHEDULER, SENSOR, SENSORS, SERVICE, SERVICE_START, SETTINGS, SLEEP, STATE, SYSTEM, TIMING, TRACKING, USER_PROFILE, USER_STATE, VERIFICATION, WIFI, a, b, e
    }

    public final LogType logType;
    public final String[] values;

    public ServiceLoggingSettings(LogType logType, String[] values) {
        this.logType = logType;
        this.values = values;
    }
}
