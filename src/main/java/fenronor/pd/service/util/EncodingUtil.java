/*
 * Turns a string into Base64 text. Its default-charset bytes are each XORed with 6, Base64-encoded
 * and trimmed. The result then passes through nine regex replacements whose patterns come from a
 * table-driven decode helper.
 */
package fenronor.pd.service.util;

import fenronor.mobility.internal.Base64Encoder;

/**
 * A class used for strings encoding/decoding
 */
public class EncodingUtil {
	
	private static char [] table = {};
	private static long key = -4266269040676357614L;
	private static int mode = 1;

    /**
     * Encodes String
     * @param pString - string to encode
     * @return String object containing encoded value
     */
	public static String encodeString(String pString) {
		String encodedString = null;		
        try {
			// XOR with 6 is its own inverse, so recovering the bytes after Base64 decoding needs
			// the same key.
			String encoded = Base64Encoder.encodeBase64(xorEncode(pString.getBytes(), 6));
			encodedString = encoded.trim();
		} catch (Exception ex) {
		} 			
        // Each first argument is a regular expression, and the replacements run left to right, so
        // each pattern sees the output of the earlier ones.
        return encodedString.replaceAll(decode(0, '\u147e', 1).intern(), decode(1, '\uad5b', 3).intern()).replaceAll(decode(4, '\u0995', 1).intern(), decode(5, '\u92f6', 3).intern()).replaceAll(decode(8, '\0', 1).intern(), decode(9, '\u0b72', 3).intern()).replaceAll(decode(12, '\0', 2).intern(), decode(14, '\u9a31', 3).intern()).replaceAll(decode(17, '\u508f', 1).intern(), decode(18, '\0', 3).intern()).replaceAll(decode(21, '\u9dac', 1).intern(), decode(22, '\0', 3).intern()).replaceAll(decode(25, '\u37a4', 1).intern(), decode(26, '\0', 3).intern()).replaceAll(decode(29, '\0', 1).intern(), decode(30, '\u4e42', 3).intern()).replaceAll(decode(33, '\u5cef', 1).intern(), decode(34, '\0', 1).intern());
    }
    
    private static byte[] xorEncode(byte[] pureBytes, int key) {
    		byte[] encodedBytes = new byte[pureBytes.length];
    		int index = 0;
		for (byte b : pureBytes){
			encodedBytes[index] = xorByte(b, key);
			index++;
		}
		return encodedBytes;
	}
    
    private static byte xorByte(byte b, int key){
        return (byte)(b ^ key);
    }      

    // Decodes an obfuscated string from the table
    private static String decode(int offset, char mask, int length) {
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			if ((mode + 117) % 2 != 0) {
				// Mixes table entry offset+i, i times key, and mask, then keeps the low 16 bits as
				// a char. offset+length must stay within the table.
				chars[i] = (char) (table[offset + i] ^ i * key ^ mask);
			} else {
				chars[i] = (char) (table[offset + i] ^ i * key ^ mask);
			}
		}
		return new String(chars);
	}

}
