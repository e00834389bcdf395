package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

public final class ServiceWrapper {
	private static int xorKey = -747217176;
	private static int branchCounter = 1;
	MobilityService service;
	
	
	public ServiceWrapper(MobilityService theService) {
		service = theService;
	}

    static String decode(final char c, String s, String s2, String s3, final int n) {
        final char[] array = s3.toCharArray();
        final char[] array2 = s2.toCharArray();
        final char[] charArray;
        if ((branchCounter + 87) % 2 != 0) {
            charArray = s.toCharArray();
        }
        else {
            charArray = s.toCharArray();
        }
        final char[] array3 = charArray.clone();
        final char[] array4 = array2.clone();
        array3[0] ^= c;
        array4[2] += (char)n;
        final int length = array.length;
        final char[] array5 = new char[length];
        for (int i = 0; i < length; ++i) {
            CharBlockMixer.mix(array3, array4, i);
            array5[i] = (char)(array[i] ^ array3[(i + 3) % 4] ^ ServiceWrapper.xorKey);
        }
        return new String(array5);
    }
}
