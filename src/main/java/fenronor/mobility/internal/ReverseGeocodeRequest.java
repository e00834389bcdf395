package fenronor.mobility.internal;

import android.net.Uri;
import android.support.annotation.Nullable;

public final class ReverseGeocodeRequest
{
	@Nullable
	public static String reverseGeocode(final double latitude, final double longitude)
	{
		final Uri uri = Uri.parse(decodeString(new int[]{}, 41).intern())
				.buildUpon()
				.appendQueryParameter(decodeString(new int[]{}, 3).intern(), String.valueOf(latitude))
				.appendQueryParameter(decodeString(new int[]{}, 3).intern(), String.valueOf(longitude))
				.build();

		return HttpHelper.fetchUrl(uri.toString(), 120000);
	}

	// Decode string stored as pairs of ints; each block of four chars is run through BlockCipher.
	private static String decodeString(final int[] input, final int outputSize)
	{
		final int shortChunkSize = 2;
		final char[] block = new char[4];
		final char[] result = new char[shortChunkSize * input.length];
		final int[] key = keyTable.clone();

		for (int i = 0; i < input.length; i += shortChunkSize)
		{
			block[0] = (char)(input[i] >>> 16);
			block[1] = (char)(input[i]);
			block[2] = (char)(input[i + 1] >>> 16);
			block[3] = (char)(input[i + 1]);

			// Decode "encrypted" block here.
			BlockCipher.encryptBlock(block, key);

			result[i << 1] = block[0];
			result[(i << 1) + 1] = block[1];
			result[(i << 1) + 2] = block[2];
			result[(i << 1) + 3] = block[3];
		}

		return new String(result, 0, outputSize);
	}

	private static int[] keyTable = {};
}
