package fenronor.pd.service.api.userstate.location;

import fenronor.pd.service.api.userstate.UserStateData;
import fenronor.pd.service.api.userstate.UserStateStatus;

import android.os.Parcel;
import android.os.Parcelable;

/** The state of one location user state type. */
public class LocationUserStateData extends UserStateData {

    private static final long serialVersionUID = 1L;

    private final UserStateLocationType type;

    public static final Parcelable.Creator<LocationUserStateData> CREATOR = new Parcelable.Creator<LocationUserStateData>() {
        public LocationUserStateData createFromParcel(Parcel in) {
            return new LocationUserStateData(in);
        }

        public LocationUserStateData[] newArray(int size) {
            return new LocationUserStateData[size];
        }
    };

    public LocationUserStateData(UserStateLocationType type, float confidenceLevel, UserStateStatus userStateStatus) {
        super(confidenceLevel, userStateStatus);
        this.type = type;
    }

    /** Read order matches writeToParcel: the base fields, then the type. */
    private LocationUserStateData(Parcel in) {
        super(in);
        this.type = UserStateLocationType.valueOf(in.readString());
    }

    public UserStateLocationType getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(type.name());
    }
}
