package fenronor.mobility.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class DbHelper extends SQLiteOpenHelper
{
	@Inject
	public DbHelper(final Context context)
	{
		super(context, decodeString(new int[]{}, 19).intern(), null, 1);
	}

	@Override
	public void onCreate(final SQLiteDatabase db)
	{
		db.execSQL(decodeString(new int[]{}, 218).intern());
		db.execSQL(decodeString(new int[]{}, 130).intern());
		db.execSQL(decodeString(new int[]{}, 146).intern());
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
	{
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
