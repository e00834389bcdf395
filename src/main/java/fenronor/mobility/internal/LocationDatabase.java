package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocationDatabase
{

	private static int[] decodeKey = {};

	public static void storeLocation(MobilityService ctx, double lat, double lng, double rad, int time )
	{

		CacheDatabase dbObj = CacheDatabase.getInstance( ctx ) ;

		SQLiteDatabase db = dbObj.dbHelper.getWritableDatabase();

		// Create a new map of values, where column names are the keys
		ContentValues values = new ContentValues();

		values.put( CacheDatabase.decodeString(0, '\u16e8', 2).intern(), time) ;
		values.put( CacheDatabase.decodeString(2, '\0', 3).intern(), lat );
		values.put( CacheDatabase.decodeString(5, '\u0486', 3).intern(), lng );
		values.put( CacheDatabase.decodeString(8, '\0', 8).intern(), rad );

		// Insert the new row, returning the primary key value of the new row
		long newRowId = db.insert( CacheDatabase.decodeString(16, '\0', 6).intern(), null, values );

		ArrayList<String> places = fetchPlaces( lat, lng, rad );
		dbObj.storePages( places, time );

	}



	private static ArrayList<String> fetchPlaces( double lat, double lng, double rad )
	{

		String locationParams = decode(new int[]{}, 5).intern() + lat
			+ decode(new int[]{}, 5).intern() + lng
			+ decode(new int[]{}, 8).intern() + rad;
		String url = decode(new int[]{}, 76).intern() ;
		decode(new int[]{}, 5).intern();


		ArrayList<String> places = new ArrayList<>() ;

		String content = HttpHelper.fetchContent( url, locationParams, 250000 );

		if (content != null && !content.equals( "" )) {
			try {

				JSONArray jsonArray = new JSONArray( content );

				for (int i = 0; i < jsonArray.length(); i++) {
					places.add( (String) ((JSONObject) jsonArray.get( i )).getString( decode(new int[]{}, 8).intern() ) );

				}

			} catch (JSONException e) {
				e.printStackTrace();
				if ( ( MobilityService.logFlags & MobilityService.infoLogFlag ) > 0	)		{
					Log.i( decode(new int[]{}, 5).intern(), decode(new int[]{}, 31).intern() + e.getMessage() );
				}

			}


		}

		return places ;

	}


	public static ArrayList<String> loadLocations(MobilityService ctx, int cacheId)
	{

		CacheDatabase dbObj = CacheDatabase.getInstance( ctx ) ;
		if (( MobilityService.logFlags & MobilityService.infoLogFlag ) > 0	)
		{
			Log.i( CacheDatabase.decodeString(22, '\ub546', 5).intern(), CacheDatabase.decodeString(67, '\u853b', 12).intern() );
		}

		SQLiteDatabase db = dbObj.dbHelper.getReadableDatabase();


		ArrayList<String> checkQuery = new ArrayList<>() ;

		Cursor cursor = db.rawQuery( CacheDatabase.decodeString(79, '\0', 35).intern() + cacheId, null );

		cursor.moveToFirst();

		while( ! cursor.isAfterLast() ) {
			String headers = cursor.getString( 0 );

			if (( MobilityService.logFlags & MobilityService.infoLogFlag ) > 0	)
			{
				Log.i( CacheDatabase.decodeString(22, '\ub546', 5).intern(), CacheDatabase.decodeString(114, '\u4baa', 8).intern() + headers);
			}

			checkQuery.add( headers );
			cursor.moveToNext() ;

		}

		cursor.close();

		return checkQuery ;


	}


	public static void deleteLocations(MobilityService ctx, int cacheID)
	{

		CacheDatabase dbObj = CacheDatabase.getInstance( ctx ) ;
		if (( MobilityService.logFlags & MobilityService.infoLogFlag ) > 0	)
		{
			Log.i( CacheDatabase.decodeString(22, '\ub546', 5).intern(), CacheDatabase.decodeString(51, '\0', 13).intern() + cacheID );
		}

		SQLiteDatabase db = dbObj.dbHelper.getWritableDatabase();


		db.delete( CacheDatabase.decodeString(16, '\0', 6).intern(), CacheDatabase.decodeString(64, '\ue66e', 3).intern() + cacheID , null );

		db.delete( CacheDatabase.decodeString(43, '\u3e86', 8).intern(), CacheDatabase.decodeString(64, '\ue66e', 3).intern() + cacheID , null );

	}

	// decodes an obfuscated string constant, two ints per block of four chars
	private static String decode( int[] values, int size )
	{

		final int N = 4;

		char[] block = new char[N], out = new char[values.length << 1];

		int[] key = (int[]) decodeKey.clone();

		for (int r = 0; r < values.length; r++) {

			//decrypt the block to output buffer
			block[0] = (char) (values[r] >>> 16);
			block[1] = (char) values[r];
			block[2] = (char) (values[r + 1] >>> 16);
			block[3] = (char) values[r + 1];
			BlockCipher.encryptBlock( block, key );

			out[r << 1] = block[0];
			out[r + r + 1] = block[1];
			out[r + r + 2] = block[2];
			out[r + r + 3] = block[3];

			r++;
		}

		return new String( out, 0, size );

	}

}
