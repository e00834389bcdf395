/*
 * Tracks one best guess of a user's gender together with its confidence, and reports it as a
 * single-entry UserProperty. queryProperty takes evidence from one of two sources, chosen by the
 * key in params[0]: a NameGenderData object passed in params[1], or the result of the inherited
 * query. A new guess replaces the stored one only if its confidence is strictly higher.
 * getProperty and queryProperty both build their result from the stored gender and confidence2.
 * The custom serialization writes gender, nameData and confidence2 in that order, and readObject
 * must read them back in the same order.
 */
package fenronor.pd.service.userprofile.attributes.gender;

import fenronor.mobility.internal.AttributeSettings;
import fenronor.mobility.internal.MobilityConfigCache;
import fenronor.mobility.internal.ServerConfigRequest;
import fenronor.pd.service.api.userprofile.PropertyType;
import fenronor.pd.service.api.userprofile.UserProperty;
import fenronor.pd.service.userprofile.attributes.BaseAttribute;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class GenderAttribute extends BaseAttribute implements Serializable {
    private static final long serialVersionUID = 1L;

    private static char[] keyChars = {};
    private static int readCounter = 0;
    private static int writeCounter = 1;

    /**
     * Starts as UNDEFINED with confidence2 at zero, so the first guess with any positive
     * confidence replaces it.
     */
    private Gender gender = Gender.UNDEFINED;
    /**
     * Holds the most recent name-based evidence, even when its confidence was too low to change
     * the gender.
     */
    public NameGenderData nameData = null;

    private float confidence2 = .0f;


    public GenderAttribute(String attributeName, MobilityConfigCache cache, ServerConfigRequest request,
                           AttributeSettings settings) {
        super(attributeName, cache, request, settings, false);
        gender = Gender.UNDEFINED;
    }


    private void writeObject(ObjectOutputStream out) throws IOException {
    out.writeObject(gender);
    out.writeObject(nameData);
    out.writeFloat(confidence2);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        gender = (Gender)in.readObject();
        nameData = (NameGenderData)in.readObject();
        confidence2 = in.readFloat();
    }

    @Override
	public final UserProperty queryProperty(Object ... params) {
        UserProperty p = null;
        NameGenderData data = null;
		// params must hold at least one element and params[0] must be non-null, or equals throws;
		// on this branch params[1] must be a NameGenderData, or the cast fails.
		if (params[0].equals(decodeString(new int[]{}, "", true).intern())) {
			readCounter = (writeCounter + 27) % 128;
			data=(NameGenderData)params[1];
		}
        else if (params[0].equals(decodeString(new int[]{}, "", false).intern())
                || params[0].equals(decodeString(new int[]{}, "", true).intern())) {
                p = super.queryProperty(params); }

        // Only the first property type of the inherited result is used. A result that is null or
        // has no types falls through to the name-data branch.
        if (p != null && p.getPropertyTypes() != null && !p.getPropertyTypes().isEmpty()) {
            if (confidence2 < p.getConfidence()) {
                gender = Gender.fromName(p.getPropertyTypes().get(0).getName());
                confidence2 = p.getConfidence(); }}

        else if (data != null) {
            nameData = data;
            if (data.confidence > confidence2) {
                confidence2 = data.confidence;
                // A null genderName maps to UNDEFINED rather than being passed to fromName.
                gender = (data.genderName == null) ? Gender.UNDEFINED : Gender.fromName(data.genderName); }
        }


        return aggregateFromStore();
    }


    @Override
    public final UserProperty getProperty() {
        return aggregateFromStore();
    }


    private UserProperty aggregateFromStore() {
        ArrayList<PropertyType> ptypes = new ArrayList<PropertyType>();
        // The same confidence2 value is set on the single property type and on the enclosing
        // property.
        ptypes.add(new PropertyType(null, null, gender.propertyName, confidence2));
        return new UserProperty(decodeString(new int[]{}, "", true).intern(), confidence2, ptypes, null);
    }

/**
 * Copies k[1] chars from keyChars, starting at index k[0]. Each output char is twice the input
 * char, plus one where the matching byte of e is 1, minus the previous output char. The result is
 * then rotated by k[3] positions, reversed when z is set, and reduced by k[2] per char.
 */
private static String decodeString(int[] k, String e, boolean z) {
    writeCounter = (readCounter + 27) % 128;
    byte[] seed;
    try {
        seed = e.getBytes("");
    } catch (UnsupportedEncodingException ex) {
        throw sneakyThrow(ex);
    }
    char[] dec= new char[k[1]];
    System.arraycopy(keyChars, k[0], dec, 0, k[1]);
    { char[] dec2 = new char[k[1]]; char p = 0; writeCounter = (readCounter + 13) % 128;
    for(int i=0;i<dec.length;i++) { if( seed[i] == 1) { writeCounter = (readCounter + 91) % 128; dec2[i] = (char)(((dec[i] << 1) + 1) - p); } else dec2[i] = (char)((dec[i] << 1)-p);p=dec2[i];} dec = dec2; }
    if( k[3] > 0 ) { char[] dec2 = new char[k[1]]; System.arraycopy(dec, 0, dec2, 0, k[1]); System.arraycopy(dec2, 0, dec, k[1]-k[3], k[3]);
    System.arraycopy(dec2, k[3], dec, 0, k[1]-k[3]); }
		if(z)
		{ char[] dec2 = new char[dec.length]; for(int i=0;i<dec.length;i++) { readCounter = (writeCounter + 5) % 128; dec2[i]=dec[dec.length-i-1]; } dec = dec2; }
    if( k[2] > 0 ) { writeCounter = (readCounter + 97) % 128; for(int i=0;i<dec.length;i++) dec[i]-=k[2]; }
    return new String (dec); }

    // rethrows a checked exception unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
