package fenronor.mobility.internal;

import fenronor.pd.service.LocationSource;

/**
 * Holds the service reference and condition checks used when selecting
 * expired events, and decodes scrambled strings.
 */
public final class Config {

	public static int flowCounter;

	private static int charOffset = 97;

	public static int flowState = 1;

	public ServiceActivityAdapter store;
	public ServiceStateCheck stateCheck;
	public LocationSource service;

	public Config(LocationSource theService) {
		service = theService;
	}

	public static String unscramble(String encoded) {
		char[] encodedCharArray = encoded.toCharArray();
		char[] decodedCharArray = new char[47];
		for (int i = 0; i < 47; i++) {
			decodedCharArray[i] += encodedCharArray[i] + 324 - 129;
			decodedCharArray[i] -= charOffset;
		}
		//moves the last 14 characters in front of the first 33
		char[] permutedKeyCharArray = new char[47];
		System.arraycopy(decodedCharArray, 0, permutedKeyCharArray, 0, 47);
		System.arraycopy(permutedKeyCharArray, 0, decodedCharArray, 14, 33);
		System.arraycopy(permutedKeyCharArray, 33, decodedCharArray, 0, 14);
		String apiKey = new String(decodedCharArray);
		return apiKey;
	}
}
