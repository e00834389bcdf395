/*
 * Holds one named user property with its confidence plus two lists, property types and providers,
 * each entry carrying a name and a confidence. It crosses Android process boundaries through
 * Parcel, where CREATOR calls the Parcel constructor, which reads fields in the order
 * writeToParcel writes them. Java serialization goes through writeObject and readObject, which
 * keep their own matching order. updateProviders and updateTypes merge incoming entries into the
 * held lists by case-insensitive name, keeping the higher confidence.
 */
package fenronor.pd.service.api.userprofile;

import fenronor.mobility.internal.UserPropertyCopier;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class UserProperty implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    private String mName;

    private float mConfidence;

    private ArrayList<PropertyType> mPropertyTypes = new ArrayList<PropertyType>();

    private ArrayList<PropertyProvider> mPropertyProviders = new ArrayList<PropertyProvider>();

    public static final Parcelable.Creator<UserProperty> CREATOR = new Parcelable.Creator<UserProperty>() {
        public UserProperty createFromParcel(Parcel in) {
            return new UserProperty(in);
        }

        public UserProperty[] newArray(int size) {
            return new UserProperty[size];
        }

    };

    /**
     * Reads name, confidence, types and then providers, the exact order writeToParcel uses;
     * changing one side without the other misreads every field after the change.
     */
    public UserProperty(Parcel parcel) {
        mName = parcel.readString();
        mConfidence = parcel.readFloat();
        mPropertyTypes = parcel.createTypedArrayList(PropertyType.CREATOR);
        mPropertyProviders = parcel.createTypedArrayList(PropertyProvider.CREATOR);
    }

    /**
     * Property ctor
     */
    public UserProperty(String name, float confidence, ArrayList<PropertyType> pt,
            ArrayList<PropertyProvider> pp) {
        // The lists are stored as passed, so the caller and this object share the same ArrayList
        // instances, and the getters later hand out those same live lists.
        mName = name;
        mConfidence = confidence;
        mPropertyTypes = pt;
        mPropertyProviders = pp;
    }

    /**
     * Writes fields in the order readObject reads them; the lists go out as whole objects, so
     * every PropertyType and PropertyProvider in them must itself be serializable or writing
     * fails.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(mName);
        out.writeFloat(mConfidence);
        out.writeObject(mPropertyTypes);
        out.writeObject(mPropertyProviders);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        mName = (String) in.readObject();
        mConfidence = in.readFloat();
        mPropertyTypes = (ArrayList<PropertyType>) in.readObject();
        mPropertyProviders = (ArrayList<PropertyProvider>) in.readObject();
    }

    public UserProperty deepCopy() {
        return (UserProperty) UserPropertyCopier.deepCopy(this);
    }

    /**
     * Only replaces and never adds: an incoming provider whose name matches no held provider is
     * dropped, and a null argument changes nothing. A held entry is replaced only when its
     * confidence is strictly lower, so held gps at 0.4 and incoming GPS at 0.7 swaps in the
     * incoming one, while an incoming 0.4 keeps the held one.
     */
    public void updateProviders(ArrayList<PropertyProvider> propertyProviders) {
        if (propertyProviders == null) {
            return;
        }

        for (PropertyProvider pp : propertyProviders) {
            for (PropertyProvider propertyProvider : mPropertyProviders) {
                if (propertyProvider.getName().equalsIgnoreCase(pp.getName())) {
                    if (propertyProvider.getConfidence() < pp.getConfidence()) {
                        // The replacement is appended at the end rather than at the old position;
                        // continuing the for-each after changing the list would make its iterator
                        // throw ConcurrentModificationException.
                        mPropertyProviders.remove(propertyProvider);
                        mPropertyProviders.add(pp);
                        // the list was modified, stop iterating over it
                        break;
                    }
                }
            }
        }
    }

    /**
     * Applies the same merge rule as updateProviders to the type list: case-insensitive name
     * match, strictly higher confidence wins, and unmatched incoming types are ignored.
     */
    public void updateTypes(ArrayList<PropertyType> propertyTypes) {
        if (propertyTypes == null) {
            return;
        }
        for (PropertyType pt : propertyTypes) {
            for (PropertyType propertyType : mPropertyTypes) {
                if (propertyType.getName().equalsIgnoreCase(pt.getName())) {
                    if (propertyType.getConfidence() < pt.getConfidence()) {
                        mPropertyTypes.remove(propertyType);
                        mPropertyTypes.add(pt);
                        // the list was modified, stop iterating over it
                        break;
                    }
                }
            }
        }
    }

    /**
     * Get the property name
     */
    public String getName() {
        return mName;
    }

    /**
     * Get the property confidence
     */
    public float getConfidence() {
        return mConfidence;
    }

    /**
     * Get the property types
     */
    public ArrayList<PropertyType> getPropertyTypes() {
        return mPropertyTypes;
    }

    /**
     * Get the providers for this property
     */
    public ArrayList<PropertyProvider> getPropertyProviders() {
        return mPropertyProviders;
    }

    @Override
    public String toString() {
        // Shows name, confidence and each type with its confidence, but no providers; a property
        // age at 0.5 with one type adult at 0.8 prints [Name: age;Confidence: 0.5;Type:
        // adult;Confidence: 0.8;].
        StringBuilder buf = new StringBuilder();
        buf.append("[");
        buf.append("Name: ").append(mName).append(";");
        buf.append("Confidence: ").append(mConfidence).append(";");
        for (PropertyType pt : mPropertyTypes) {
            buf.append("Type: ").append(pt.getName()).append(";Confidence: ").append(
                    pt.getConfidence()).append(";");
        }
        buf.append("]");
        return buf.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor; flags are not used.
        dest.writeString(mName);
        dest.writeFloat(mConfidence);
        dest.writeTypedList(mPropertyTypes);
        dest.writeTypedList(mPropertyProviders);
    }
}
