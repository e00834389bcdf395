package fenronor.pd.service.api.userstate.activity;

import fenronor.pd.service.api.userstate.UserStateData;
import fenronor.pd.service.api.userstate.UserStateStatus;

import android.os.Parcel;
import android.os.Parcelable;

/** The state of one activity user state type. */
public class ActivityUserStateData extends UserStateData {

    private static final long serialVersionUID = 1L;

    private final UserStateActivityType type;

    public static final Parcelable.Creator<ActivityUserStateData> CREATOR = new Parcelable.Creator<ActivityUserStateData>() {
        public ActivityUserStateData createFromParcel(Parcel in) {
            return new ActivityUserStateData(in);
        }

        public ActivityUserStateData[] newArray(int size) {
            return new ActivityUserStateData[size];
        }
    };

    public ActivityUserStateData(UserStateActivityType type, float confidenceLevel, UserStateStatus userStateStatus) {
        super(confidenceLevel, userStateStatus);
        this.type = type;
    }

    /** Read order matches writeToParcel: the base fields, then the type. */
    private ActivityUserStateData(Parcel in) {
        super(in);
        this.type = UserStateActivityType.valueOf(in.readString());
    }

    public UserStateActivityType getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(type.name());
    }
}
