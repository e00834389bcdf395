package fenronor.pd.service.userstate;

/** Kinds of events the user-state handlers register for and receive. */
public enum EventSource {
    ACTIVITY, ASLEEP, AWAKE, CAR_BLUETOOTH, CAR_CHARGER, CAR_MODE, CYCLING, DRIVING, HOME_LOCATION, HOME_WIFI, IN_VEHICLE, OFFICE_LOCATION, OFFICE_WIFI, POI_REMOVED, POI_SCORE_UPDATED, RUNNING, SPEED
}
