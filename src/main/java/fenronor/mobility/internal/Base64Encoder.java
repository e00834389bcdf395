/*
 * Turns byte arrays into text by packing each three input bytes into 24 bits and emitting four
 * characters, each picked from a 64-entry alphabet by six of those bits, with '=' padding the
 * final group. The alphabet and a 256-slot reverse table are built once in the static initializer
 * from alphabetBytes, so encodeBase64 and its helper only read shared state after class loading.
 */
package fenronor.mobility.internal;

import java.util.Arrays;

public final class Base64Encoder {
	private static byte[] alphabetBytes;
	private static int shift;
	private static int charBase;
	private static int indexBase;
	private static int rotation;
	private static int counter;
	private static final int[] reverseAlphabet;
	private static final char[] alphabet;

	static {
		// Entries are read from index 62 down to 0, and each one minus 78 is the step added to the
		// previous alphabet character to get the next.
		alphabetBytes = new byte[]{82, 64, 79, 79, 79, 79, 79, 79, 79, 79, 79, 4, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79,
				79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 85, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79,
				79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 79, 0};
		shift = 54;
		charBase = 151140249;
		indexBase = 1804719920;
		rotation = 0;
		counter = 1;
		StringBuilder builder = new StringBuilder();
		// With shift 54 the length is 64 and startAtEnd is 0, so the alphabet gets 64 characters
		// and the branch below is skipped.
		int length = shift + 10;
		int startAtEnd = length != -1 ? 0 : 1;
		if (startAtEnd != 0) {
			rotation = (counter + 45) % 128;
			if (alphabetBytes == null) {
				length = (short)(((short[]) null)[indexBase - 1804719920] + shift);
			} else {
				counter = (rotation + 23) % 128;
				length = (byte)(alphabetBytes[indexBase - 1804719920] + shift);
			}
		}

		if (length > 0) {
			counter = (rotation + 11) % 128;
			// Index starts at length minus 2, here 62, because the first character is appended
			// before the loop and each of the other 63 comes from one table entry walked backwards
			// to 0.
			int index = length - 1804719920 - 2 + indexBase + startAtEnd;
			char current = (char)(-151140184 + charBase);
			builder.append(current);
			for (int i = 1; i < length; i++) {
				if (alphabetBytes != null) {
					counter = (rotation + 91) % 128;
					current = (char)((byte)(alphabetBytes[index] - 78) + current);
				} else {
					current = (char)((short)(((short[]) null)[index] - 78) + current);
				}
				builder.append(current);
				index--;
			}
		}

		alphabet = builder.toString().intern().toCharArray();
		// Maps a character code to its alphabet position, -1 for characters outside the alphabet;
		// it is indexed by char, so alphabet characters must be below 256.
		reverseAlphabet = new int[0x100];
		Arrays.fill(reverseAlphabet, -1);

		for (int i1 = 0, alphabetLength = alphabet.length; i1 < alphabetLength; ++i1) {
			rotation = (counter + 63) % 128;
			reverseAlphabet[alphabet[i1]] = i1;
		}

		// Code 61 is '=', the padding character, so it maps to position 0 instead of -1.
		reverseAlphabet[61] = 0;
	}

	/**
	 * Null and empty input both give an empty string.
	 */
	public static final String encodeBase64(byte[] data) {
		return new String(Base64Encoder.toBase64Chars(data));
	}

	private static char[] toBase64Chars(byte[] bytes) {
		int byteCount = bytes == null ? 0 : bytes.length;
		char[] temp = new char[0];
		if (byteCount != 0) {
			// data counts the bytes in complete three-byte groups and charLen rounds up to whole
			// groups of four characters; for example, 5 bytes give data 3 and charLen 8.
			int data = byteCount / 3 * 3;
			int charLen = ((byteCount - 1) / 3 + 1) << 2;
			temp = new char[charLen];
			int index = 0;

			int i = 0;
			while (i < data) {
				int dataIndex1 = i + 1;
				// i is reused: here it holds the packed 24-bit group, and at the end of the loop
				// it is set back to the next read position, three past the old one.
				i = bytes[i] & 255;
				int dataIndex2 = dataIndex1 + 1;
				i = i << 16 | (bytes[dataIndex1] & 255) << 8;
				dataIndex1 = dataIndex2 + 1;
				i |= bytes[dataIndex2] & 255;

				temp[index++] = Base64Encoder.alphabet[i >>> 18 & 63];
				temp[index++] = Base64Encoder.alphabet[i >>> 12 & 63];
				temp[index++] = Base64Encoder.alphabet[i >>> 6 & 63];
				temp[index++] = Base64Encoder.alphabet[i & 63];

				i = dataIndex1;
			}

			int remaining = byteCount - data;
			if (remaining > 0) {
				// Leftover bytes are shifted so the top six bits start at bit 12. One byte b gives
				// b>>2, then (b&3)<<4, then two '='. A second byte fills bits 2 to 9 and yields a
				// third character and one '='.
				i = (bytes[data] & 255) << 10;
				if (remaining == 2) {
					i |= (bytes[byteCount - 1] & 255) << 2;
				}

				temp[charLen - 4] = Base64Encoder.alphabet[i >> 12];
				temp[charLen - 3] = Base64Encoder.alphabet[i >>> 6 & 63];
				temp[charLen - 2] = remaining == 2 ? Base64Encoder.alphabet[i & 63] : '=';
				temp[charLen - 1] = '=';
			}
		}

		return temp;
	}
}
