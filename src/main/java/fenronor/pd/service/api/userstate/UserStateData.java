package fenronor.pd.service.api.userstate;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** The confidence and status of one user state, as kept and broadcast by the service. */
public abstract class UserStateData implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    private final float confidenceLevel;
    private final UserStateStatus userStateStatus;

    protected UserStateData(float confidenceLevel, UserStateStatus userStateStatus) {
        this.confidenceLevel = confidenceLevel;
        this.userStateStatus = userStateStatus;
    }

    /** Read order matches writeToParcel: confidence, status. */
    protected UserStateData(Parcel in) {
        this.confidenceLevel = in.readFloat();
        this.userStateStatus = UserStateStatus.valueOf(in.readString());
    }

    public float getConfidenceLevel() {
        return confidenceLevel;
    }

    public UserStateStatus getUserStateStatus() {
        return userStateStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(confidenceLevel);
        dest.writeString(userStateStatus.name());
    }
}
