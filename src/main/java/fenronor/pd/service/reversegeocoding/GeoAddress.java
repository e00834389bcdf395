/*
 * Holds a postal address as strings plus an optional GeoLocation, and renders part of it as text.
 * toString builds a separator at run time from sKey through fixed shift, rotation, reversal and
 * offset steps. It then joins street, city, state, country, postal code, neighborhood and display
 * name with it, leaving the other fields and the location out of the result.
 */
package fenronor.pd.service.reversegeocoding;

import android.text.TextUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * This class represents an address.
 */
public class GeoAddress implements Serializable {

	/**
	 * Key characters the separator is derived from; toString copies from it and never changes it.
	 */
	private static char[] sKey = { '\u0010' };
	private static int sIndex = 0;
	private static int sSeed = 1;

	public String street;
	public String city;
	public String state;
	public String country;
	private String postalCode; // zip
	private String neighborhood;
	public String displayName;
	private String countryCode;
	public String subArea;
	public String premise;
	public String featureName;
	private String adminArea;
	private String subLocality;
	private String formattedAddress;
	private GeoLocation location;


	public GeoAddress() {
	}
	
	/**
	 * Stores every argument as given, with no checks, so any field may be null.
	 */
	public GeoAddress(String street, String city, String state, String country,
			String postalCode, String neighborhood, String displayName,
			String countryCode, String subArea, String premise,
			String featureName, String adminArea, String subLocality,
			String formattedAddress, GeoLocation location) {
		this.street = street;
		this.city = city;
		this.state = state;
		this.country = country;
		this.postalCode = postalCode;
		this.neighborhood = neighborhood;
		this.displayName = displayName;
		this.countryCode = countryCode;
		this.subArea = subArea;
		this.premise = premise;
		this.featureName = featureName;
		this.adminArea = adminArea;
		this.subLocality = subLocality;
		this.formattedAddress = formattedAddress;
		this.location = location;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getAdminArea() {
		return adminArea;
	}

	public String getSubLocality() {
		return subLocality;
	}

	public String toString() {
		try {
			// Fixed key start index, length, per-character offset and rotation count; the length
			// also bounds the srcbyte reads below, so it must not exceed srcbyte's length.
			int[] params = { 0, 1, 0, 1 };
			byte[] srcbyte = "\0".getBytes("ISO-8859-1");
			int keyStart = params[0];
			int initlen = params[1];
			int offset = params[2];
			int rotation = params[3];

			char[] subkey = new char[initlen];
			System.arraycopy(sKey, keyStart, subkey, 0, initlen);

			char[] result = subkey;
			if (srcbyte != null) {
				sIndex = (sSeed + 47) % 128;
				char[] resbuf = new char[initlen];
				char preChar = '\0';
				// Each output character is twice the key character, plus one where the matching
				// srcbyte entry is 1, minus the previous output character.
				for (int inc = 0; inc < initlen; inc++) {
					sIndex = (sSeed + 93) % 128;
					if (srcbyte[inc] != 1) {
						resbuf[inc] = (char) ((subkey[inc] << 1) - preChar);
					} else {
						sIndex = (sSeed + 69) % 128;
						resbuf[inc] = (char) ((subkey[inc] << 1) + 1 - preChar);
					}
					preChar = resbuf[inc];
				}
				result = resbuf;
			}

			// Rotates left by rotation positions; with length 1 and rotation 1, the first copy
			// puts the single character back in place and the second copies nothing.
			if (rotation > 0) {
				sIndex = (sSeed + 123) % 128;
				char[] resbuf = new char[initlen];
				System.arraycopy(result, 0, resbuf, 0, initlen);
				System.arraycopy(resbuf, 0, result, initlen - rotation, rotation);
				System.arraycopy(resbuf, rotation, result, 0, initlen - rotation);
			}

			char[] destchars = new char[initlen];
			for (int i = 0; i < initlen; i++) {
				destchars[i] = result[initlen - i - 1];
			}

			if (offset > 0) {
				sSeed = (sIndex + 67) % 128;
				for (int i = 0; i < initlen; i++) {
					destchars[i] -= params[2];
				}
			}

			String instDecoded = new String(destchars).intern();
			// TextUtils.join puts the separator between neighbouring fields only, never at the
			// start or end.
			return TextUtils.join(instDecoded, (new String[] { street, city,
					state, country, postalCode, neighborhood, displayName }));
		} catch (UnsupportedEncodingException e) {
			throw GeoAddress.<RuntimeException>sneakyThrow(e);
		}
	}

	// rethrows the given exception unchanged without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the checked exception is thrown unchanged; the
		// RuntimeException return type only lets callers write throw before the call.
		throw (T) thrown;
	}
}
