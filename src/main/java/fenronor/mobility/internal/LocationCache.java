package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Cache database of trails and per-hour location counts.
 */

public final class LocationCache {
	private static char[] stringTable = {};
	private static long stringKey = 7270922636888015398L;

	private MobilityService service;

	public DbHelper dbHelper;

	private static LocationCache instance = null;

	private final int maxTrails = 50;

	private LocationCache(MobilityService service) {
		this.service = service;
		dbHelper = new DbHelper(service);
	}

	public static LocationCache getInstance(MobilityService service) {
		if (instance == null) {
			instance = new LocationCache(service);
		}

		return instance;
	}

	public final void saveTrail(ArrayList items,
			Location location) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String points = joinPoints(items);
		if ((MobilityService.logFlags & MobilityService.verboseLogFlag) > 0)
			Log.i(decode(1, '\ueee9', 10).intern(), decode(11, '\u1a6b', 12).intern() + points);
		ContentValues cv = new ContentValues();
		cv.put(decode(23, '\u50eb', 8).intern(), points);
		long rowId = db.insert(decode(31, '\u2df5', 8).intern(), null, cv);

		if (location != null) {
			ContentValues cv2 = new ContentValues();
			cv2.put(decode(39, '\0', 2).intern(), rowId);
			cv2.put(decode(41, '\0', 3).intern(), location.getLatitude());
			cv2.put(decode(44, '\uda22', 3).intern(), location.getLongitude());
			cv2.put(decode(47, '\0', 3).intern(), 1);
			db.insert(decode(50, '\0', 15).intern(), null, cv2);
		}
	}

	public final void updatePoints(int id, ArrayList points) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String data = joinPoints(points);
		ContentValues cv = new ContentValues();
		cv.put(decode(23, '\u50eb', 8).intern(), data);
		db.update(decode(31, '\u2df5', 8).intern(), cv, decode(65, '\u9ba6', 3).intern() + id, null);
	}

	/**
	 * inserts first hit
	 */
	private void insertFirstHit(String geoindexhash, int hour) {
		if ((MobilityService.logFlags & MobilityService.verboseLogFlag) > 0)
			Log.i(decode(1, '\ueee9', 10).intern(),
					decode(68, '\0', 11).intern() + geoindexhash + decode(0, '\u1813', 1).intern() + hour);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(decode(79, '\0', 7).intern(), geoindexhash);
		cv.put(decode(86, '\u6f47', 1).intern() + hour, 1);
		db.insert(decode(23, '\u50eb', 8).intern(), null, cv);
	}

	/**
	 * increments hit of this hour and this geocell by 1
	 * 
	 */
	public final void incrementCount(String geoindexhash, int hour) {
		if ((MobilityService.logFlags & MobilityService.verboseLogFlag) > 0)
			Log.i(decode(1, '\ueee9', 10).intern(), decode(87, '\u62b4', 19).intern() + geoindexhash
					+ decode(0, '\u1813', 1).intern() + hour);

		int currentValue = findId(geoindexhash, hour);
		int countSum = sumCounts(geoindexhash);

		if (currentValue == -1) { // not found
			insertFirstHit(geoindexhash, hour);
		} else {
			currentValue = currentValue + 1; // incremented

			if (countSum < 167) {
				if ((MobilityService.logFlags & MobilityService.verboseLogFlag) > 0)
					Log.i(decode(1, '\ueee9', 10).intern(),
							decode(131, '\ua023', 14).intern() + geoindexhash + decode(0, '\u1813', 1).intern()
									+ hour + decode(0, '\u1813', 1).intern()
									+ currentValue);

				SQLiteDatabase db = dbHelper.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put(decode(86, '\u6f47', 1).intern() + hour, currentValue);
				db.update(decode(23, '\u50eb', 8).intern(), cv, decode(121, '\0', 9).intern()
						+ geoindexhash + decode(130, '\u00e1', 1).intern(), null);
			}
		}
	}

	/**
	 * remove entries without dupes from table
	 * 
	 */
	public final void purgeSingles(HashMap locations) {
		for (String geoindexhash : (Set<String>) locations.keySet()) {
			Map<Integer, Integer> hourMap = (Map<Integer, Integer>) locations.get(geoindexhash);

			int countSum = 0;
			for (Integer hour : hourMap.keySet()) {
				int currentValue = hourMap.get(hour);
				countSum += currentValue;
			}

			if (countSum == 1) {
				if ((MobilityService.logFlags & MobilityService.verboseLogFlag) > 0)
					Log.i(decode(1, '\ueee9', 10).intern(), decode(106, '\ub5f7', 15).intern() + geoindexhash);
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.delete(decode(23, '\u50eb', 8).intern(), decode(121, '\0', 9).intern()
						+ geoindexhash + decode(130, '\u00e1', 1).intern(), null);
				removeFromTrails(geoindexhash);
			}
		}
	}

	private void removeFromTrails(String geoindexhash) {
		List trails = getTrails();
		for (int i = 0; i < trails.size(); i++) {
			ArrayList items = ((Trail) trails.get(i)).items;
			if (items.contains(geoindexhash)) {
				items.remove(geoindexhash);
				updatePoints(((Trail) trails.get(i)).id, items);
			}
		}
	}

	public final ArrayList getTrails() {
		if ((MobilityService.logFlags & MobilityService.verboseLogFlag) > 0)
			Log.i(decode(1, '\ueee9', 10).intern(), decode(145, '\uc509', 12).intern());
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList retval = new ArrayList();
		Cursor cursor = db.rawQuery(decode(157, '\ud830', 34).intern(),
				null);
		if ((cursor == null) || (cursor.isClosed())) {
			// nothing to add
		} else {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				int size = cursor.getInt(0);
				String data = cursor.getString(1);
				if ((MobilityService.logFlags & MobilityService.verboseLogFlag) > 0)
					Log.i(decode(1, '\ueee9', 10).intern(), decode(191, '\0', 8).intern() + size
							+ decode(0, '\u1813', 1).intern() + data);
				ArrayList points = splitPoints(data);

				Trail trail = new Trail(size, points);
				loadPoints(trail);
				retval.add(trail);
				cursor.moveToNext();
			}
			cursor.close();
		}

		return retval;
	}

	public final Trail getTrail(int rowId) {
		SQLiteDatabase db;
		if ((MobilityService.logFlags & MobilityService.verboseLogFlag) > 0)
			Log.i(decode(1, '\ueee9', 10).intern(), decode(199, '\u6cdb', 10).intern());
		db = dbHelper.getReadableDatabase();
		Trail retval = new Trail(rowId, null);
		Cursor cursor = db.rawQuery(decode(209, '\0', 51).intern() + rowId, null);

		if ((cursor == null) || (cursor.isClosed())) {
			// nothing to add
		} else {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				double latitude = cursor.getDouble(0);
				double longitude = cursor.getDouble(1);
				int mass = cursor.getInt(2);
				retval.latitude = latitude;
				retval.longitude = longitude;
				retval.mass = mass;
				cursor.moveToNext();
			}
			cursor.close();
		}
		return retval;
	}

	private void loadPoints(Trail trail) {
		if ((MobilityService.logFlags & MobilityService.verboseLogFlag) > 0)
			Log.i(decode(1, '\ueee9', 10).intern(), decode(260, '\0', 22).intern());
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(decode(209, '\0', 51).intern() + trail.id,
				null);

		if ((cursor == null) || (cursor.isClosed())) {
			// nothing to add
		} else {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				double latitude = cursor.getDouble(0);
				double longitude = cursor.getDouble(1);
				int mass = cursor.getInt(2);
				trail.latitude = latitude;
				trail.longitude = longitude;
				trail.mass = mass;
				cursor.moveToNext();
			}
			cursor.close();
		}

	}

	/**
	 * @return <IndexHash,<hour,count>>
	 */
	public final HashMap getCounts() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		HashMap retval = new HashMap();
		Cursor cursor = db.rawQuery(decode(282, '\0', 139).intern(),
				null);
		if ((cursor == null) || (cursor.isClosed())) {
			// nothing to add
		} else {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Map hourMap = new HashMap();
				String geoIdxHash = cursor.getString(0);

				for (int h = 0; h < 24; h++) {
					hourMap.put(h, cursor.getInt(h + 1));
				}

				retval.put(geoIdxHash, hourMap);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return retval;
	}

	/**
	 * @return first column of the last matching row, or -1 if none
	 */
	private int findId(String geoIndexHash, int hour) {
		if ((MobilityService.logFlags & MobilityService.verboseLogFlag) > 0)
			Log.i(decode(1, '\ueee9', 10).intern(),
					decode(421, '\u5fa6', 16).intern() + geoIndexHash + decode(0, '\u1813', 1).intern() + hour);

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int retval = -1;
		Cursor cursor = null;

		String q = decode(437, '\u8da4', 8).intern() + hour + decode(445, '\udc80', 30).intern();
		if ((MobilityService.logFlags & MobilityService.verboseLogFlag) > 0)
			Log.i(decode(1, '\ueee9', 10).intern(), decode(475, '\0', 6).intern() + q);
		String s[] = new String[1];
		s[0] = geoIndexHash;
		try {
			cursor = db.rawQuery(q, s);
			cursor.moveToFirst();
		} catch (SQLiteException e) {
			LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decode(481, '\0', 42).intern(),
					e.getMessage());
			cursor = null;
		}

		if ((cursor == null) || (cursor.isClosed())) {
			// nothing to add
		} else {
			if ((MobilityService.logFlags & MobilityService.verboseLogFlag) > 0)
				Log.i(decode(1, '\ueee9', 10).intern(), decode(523, '\ud010', 13).intern() + cursor.getCount());
			if (cursor.getCount() > 0) {
				while (!cursor.isAfterLast()) {
					retval = cursor.getInt(0);
					cursor.moveToNext();
				}
			}
			cursor.close();

			if ((MobilityService.logFlags & MobilityService.verboseLogFlag) > 0)
				Log.i(decode(1, '\ueee9', 10).intern(), decode(536, '\u581c', 7).intern() + retval);
		}

		return retval;
	}

	private int sumCounts(String geoIndexHash) {
		if ((MobilityService.logFlags & MobilityService.verboseLogFlag) > 0)
			Log.i(decode(1, '\ueee9', 10).intern(), decode(543, '\0', 21).intern() + geoIndexHash);

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int retval = 0;
		Cursor cursor = null;

		String q = decode(564, '\u2b52', 145).intern();

		if ((MobilityService.logFlags & MobilityService.verboseLogFlag) > 0)
			Log.i(decode(1, '\ueee9', 10).intern(), decode(475, '\0', 6).intern() + q);
		String s[] = new String[1];
		s[0] = geoIndexHash;
		cursor = db.rawQuery(q, s);

		if ((cursor == null) || (cursor.isClosed())) {
			// nothing to add
		} else {
			cursor.moveToFirst();
			if ((MobilityService.logFlags & MobilityService.verboseLogFlag) > 0)
				Log.i(decode(1, '\ueee9', 10).intern(), decode(523, '\ud010', 13).intern() + cursor.getCount());
			if (cursor.getCount() > 0) {
				while (!cursor.isAfterLast()) {
					retval += cursor.getInt(0);
					cursor.moveToNext();
				}
			}
			cursor.close();

			if ((MobilityService.logFlags & MobilityService.verboseLogFlag) > 0)
				Log.i(decode(1, '\ueee9', 10).intern(), decode(536, '\u581c', 7).intern() + retval);
		}

		return retval;
	}

	private static String joinPoints(List<String> points) {
		String retval = "";
		if (points.size() > 0) {
			for (int i = 0; i < points.size(); i++) {
				retval = retval + (String) points.get(i) + decode(0, '\u1813', 1).intern();
			}
			retval = retval.substring(0, retval.length() - 1);

		}
		return retval;
	}

	private static ArrayList splitPoints(String joinedString) {
		ArrayList retval = new ArrayList();

		String parsed[] = joinedString.split(decode(0, '\u1813', 1).intern());

		for (int i = 0; i < parsed.length; i++) {
			retval.add(parsed[i]);
		}
		return retval;
	}

	public final String describe() {
		StringBuffer buff = new StringBuffer();

		List trails = getTrails();
		Map counts = getCounts();

		buff.append(decode(709, '\0', 9).intern());

		for (int i = 0; i < trails.size(); i++) {
			Trail trail = (Trail) trails.get(i);
			List geocells = trail.items;

			buff.append(decode(718, '\u537f', 8).intern() + trail.id + decode(726, '\u839f', 1).intern());
			for (int j = 0; j < geocells.size(); j++) {
				String geocell = (String) geocells.get(j);
				buff.append(geocell + decode(727, '\uefb1', 1).intern());
			}
			buff.append(decode(726, '\u839f', 1).intern());
			buff.append(decode(728, '\0', 9).intern() + trail.latitude + decode(0, '\u1813', 1).intern()
					+ trail.longitude);
			buff.append(decode(726, '\u839f', 1).intern());
		}

		buff.append(decode(737, '\u0c1c', 14).intern());

		for (Object key : counts.keySet()) {
			String geocell = (String) key;
			buff.append(decode(751, '\u942e', 8).intern() + geocell + decode(726, '\u839f', 1).intern());

			Map hours = (Map) counts.get(geocell);

			for (Integer key2 : (Set<Integer>) hours.keySet()) {
				int h = key2;
				buff.append(decode(759, '\u8ca2', 5).intern() + h + decode(764, '\0', 7).intern()
						+ hours.get(h) + decode(727, '\uefb1', 1).intern());
			}
			buff.append(decode(726, '\u839f', 1).intern());
		}
		return buff.toString();
	}

	public static final class DbHelper extends SQLiteOpenHelper {

		private static char[] decodeTable = {};
		private static long decodeKey = -7359762580976987491L;

		DbHelper(MobilityService context) {
			super(context, decode(0, '\0', 21).intern(), null, 2);
		}

		@Override
		public final void onCreate(SQLiteDatabase database) {
			database.execSQL(decode(21, '\0', 334).intern());
			database.execSQL(decode(355, '\u116c', 75).intern());
			database.execSQL(decode(430, '\ue385', 115).intern());
		}

		@Override
		public final void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
			if ((MobilityService.logFlags & MobilityService.verboseLogFlag) > 0)
				Log.w(decode(545, '\0', 8).intern(), decode(553, '\0', 32).intern()
						+ oldV + decode(585, '\0', 4).intern() + newV + decode(589, '\u51f1', 33).intern());
			db.execSQL(decode(622, '\u959f', 29).intern());
			db.execSQL(decode(651, '\u3de0', 29).intern());
			db.execSQL(decode(680, '\0', 36).intern());
			onCreate(db);
		}

		private static String decode(int offset, char key, int length) {
			char[] chars = new char[length];
			int off = 0;
			while (off < length) {
				chars[off] = (char) (decodeTable[offset + off] ^ off * decodeKey ^ key);
				off++;
			}
			return new String(chars);
		}
	}

	public static String decode(int offset, char key, int length) {
		char[] chars = new char[length];
		int off = 0;
		while (off < length) {
			chars[off] = (char) (stringTable[offset + off] ^ off * stringKey ^ key);
			off++;
		}
		return new String(chars);
	}
}
