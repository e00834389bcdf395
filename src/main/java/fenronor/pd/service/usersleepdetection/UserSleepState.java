package fenronor.pd.service.usersleepdetection;

/** Whether the user is taken to be awake or asleep. */
public enum UserSleepState {
    AWAKE, ASLEEP
}
