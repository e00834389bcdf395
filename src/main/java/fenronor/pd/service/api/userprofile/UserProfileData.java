package fenronor.pd.service.api.userprofile;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** The user's profile properties, as broadcast to the app. */
public class UserProfileData implements Parcelable {

    private final List<UserProperty> mProperties;

    public static final Parcelable.Creator<UserProfileData> CREATOR = new Parcelable.Creator<UserProfileData>() {
        public UserProfileData createFromParcel(Parcel in) {
            return new UserProfileData(in.createTypedArrayList(UserProperty.CREATOR));
        }

        public UserProfileData[] newArray(int size) {
            return new UserProfileData[size];
        }
    };

    public UserProfileData(List<UserProperty> properties) {
        mProperties = properties;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mProperties);
    }
}
