package fenronor.pd.service.api.userprofile;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/** A source (tag) a user property was derived from, with its confidence and the types it gave. */
public class PropertyProvider implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<PropertyType> mTypes;

    private String mName;

    private float mConfidence;

    public static final Parcelable.Creator<PropertyProvider> CREATOR = new Parcelable.Creator<PropertyProvider>() {
        public PropertyProvider createFromParcel(Parcel in) {
            return new PropertyProvider(in);
        }

        public PropertyProvider[] newArray(int size) {
            return new PropertyProvider[size];
        }
    };

    public PropertyProvider(ArrayList<PropertyType> types, String name, float confidence) {
        mTypes = types;
        mName = name;
        mConfidence = confidence;
    }

    /** Read order matches writeToParcel: types, name, confidence. */
    public PropertyProvider(Parcel parcel) {
        mTypes = parcel.createTypedArrayList(PropertyType.CREATOR);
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mTypes);
        dest.writeString(mName);
        dest.writeFloat(mConfidence);
    }
}
