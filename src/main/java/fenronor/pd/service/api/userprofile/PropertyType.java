package fenronor.pd.service.api.userprofile;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/** One candidate value of a user property, with its confidence and the providers behind it. */
public class PropertyType implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<PropertyProvider> mProviders;

    private String mDescription;

    private String mName;

    private float mConfidence;

    public static final Parcelable.Creator<PropertyType> CREATOR = new Parcelable.Creator<PropertyType>() {
        public PropertyType createFromParcel(Parcel in) {
            return new PropertyType(in);
        }

        public PropertyType[] newArray(int size) {
            return new PropertyType[size];
        }
    };

    public PropertyType(ArrayList<PropertyProvider> providers, String description, String name, float confidence) {
        mProviders = providers;
        mDescription = description;
        mName = name;
        mConfidence = confidence;
    }

    /** Read order matches writeToParcel: providers, description, name, confidence. */
    public PropertyType(Parcel parcel) {
        mProviders = parcel.createTypedArrayList(PropertyProvider.CREATOR);
        mDescription = parcel.readString();
        mName = parcel.readString();
        mConfidence = parcel.readFloat();
    }

    public String getName() {
        return mName;
    }

    public float getConfidence() {
        return mConfidence;
    }

    public void setConfidence(float confidence) {
        mConfidence = confidence;
    }

    public void addProvider(PropertyProvider provider) {
        if (mProviders == null) {
            mProviders = new ArrayList<PropertyProvider>();
        }
        mProviders.add(provider);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mProviders);
        dest.writeString(mDescription);
        dest.writeString(mName);
        dest.writeFloat(mConfidence);
    }
}
