package fenronor.pd.service.api.userstate.activity;

/** Activity user states; ALL stands for every type in the threshold configuration. */
public enum UserStateActivityType {
    ALL, ASLEEP, CYCLING, DRIVING, RUNNING, WALKING
}
