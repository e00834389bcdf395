package fenronor.pd.service.api.userstate;

/** Whether the user has entered or left a state. */
public enum UserStateStatus {
    Enter, Exit, UNKNOWN
}
