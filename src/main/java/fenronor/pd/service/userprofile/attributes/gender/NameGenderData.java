/*
 * Holds the result of name-based gender inference: a first name, a gender name, a confidence and a
 * sample count. GenderAttribute reads confidence and genderName from it. Serialization writes the
 * four fields in a fixed order that readObject mirrors. Two instances are equal when firstName and
 * genderName match, whatever their confidence or sampleCount.
 */
package fenronor.pd.service.userprofile.attributes.gender;

import fenronor.mobility.internal.CharBlockDecipher;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class NameGenderData implements Serializable {
	private static final long serialVersionUID = 1L;

	private static char keya = '\uddba';
	private static char keyb = '\uc402';
	private static char keyc = '\u2ed3';
	private static char keyd = '\u9a02';

	public String firstName;
	public String genderName;
	public float confidence;
	public Integer sampleCount;

	/**
	 * The field order here must stay in step with readObject. sampleCount is written as an object,
	 * so a null value survives the round trip.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
    out.writeObject(firstName);
    out.writeObject(genderName);
    out.writeFloat(confidence);
    out.writeObject(sampleCount);
}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		firstName = (String) in.readObject();
        genderName = (String)in.readObject();
        confidence = in.readFloat();
        sampleCount = (Integer) in.readObject();
}

	@Override
	public String toString() {
		// The decoded labels are interleaved with the field values, and null fields print as
		// "null".
		return decode("").intern() + firstName
                + decode("").intern() + genderName
                + decode("").intern() + confidence
                + decode("").intern()
                + sampleCount + "";
	}
	@Override
	public boolean equals(Object o) {
		// Uses a getClass comparison, so a subclass instance never equals a NameGenderData.
		if (o == null || getClass() != o.getClass())
			return false;
		NameGenderData other = (NameGenderData)o;
		return (firstName == null ? other.firstName == null : firstName.equals(other.firstName)) &&
				(genderName == null ? other.genderName == null : genderName.equals(other.genderName));
	}

/**
 * Deciphers the input two chars at a time with CharBlockDecipher and the four static keys, so the
 * input must have an even length.
 */
private static String decode(String enc) {
    { char[] buf = enc.toCharArray(); char[] dest = new char[buf.length]; char[] t = new char[2];
    for(int i=0;i<buf.length;i+=2) { t[0]=buf[i]; t[1]=buf[i+1]; CharBlockDecipher.decipher(t, keyb, keyd, keyc, keya); dest[i]=t[0]; dest[i+1]=t[1]; }
    // The first deciphered char gives the length of the string, which is read from index 1 onward;
    // any chars past that length are dropped.
    char sLen = dest[0]; return new String(dest, 1, sLen); }
}
}
