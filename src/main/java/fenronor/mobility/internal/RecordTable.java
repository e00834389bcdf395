package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;

public final class RecordTable extends LogPayload {
  public RecordTable(String _table_name) {
    super(_table_name);
  }

  private static char[] t_table = {};
  private static long t_hash = 6438505614098721537L;
  public static int maxRecords = 10000;

  /** Decodes an obfuscated string from the table. */
  private static String getName(int offset, char xor, int size) {
    char[] result = new char[size];
    for (int i = 0; i < size; i++) {
      int tmp = (int) ((t_table[offset + i] ^ (i * t_hash)) ^ xor);
      int ic = tmp;
      result[i] = (char) ic;
    }
    return new String(result);
  }

  private String createTableSql = getName(0, (char) 0x1D58, 35).intern();
  private String createIndexSql = getName(35, (char) 0x48D3, 40).intern();

  @Override
  public String getTag() {
    return tableName;
  }

  @Override
  public ArrayList<String> getEntries() {
    ArrayList<String> result = new ArrayList<String>();
    result.add(createTableSql);
    result.add(createIndexSql);
    return result;
  }

  /**
   * Inserts the records into the current table. Once a day the tables are rotated first. Returns whether a rotation
   * happened.
   */
  public boolean saveRecords(ArrayList<LocationReport> records, DatabaseHelper databaseHelper) {
    boolean succeeded = false;
    long currentMillis = System.currentTimeMillis();
    SQLiteDatabase db = databaseHelper.getWritableDatabase();
    if (db != null) {
      if (MobilityService.getCounterStartTime() > 0
          && currentMillis - MobilityService.getCounterStartTime() >= 86400000) {
        // Reset the counter on each 24 hours
        MobilityService.setCounterStartTime(System.currentTimeMillis());
        previousCount = currentCount;
        currentCount = 0;
        try {
          db.execSQL(getName(35,(char) 0x48D3, 40).intern());
          if (previousCount > 0) {
            db.execSQL(getName(159,(char) 0x0000, 56).intern());
            rotate(db);
          }
        } catch (SQLException e) {
          LogManager.getInstance().log(ServiceLoggingSettings.LogType.DATABASE,
              getName(215,(char) 0x0000, 18).intern(),
              getName(233,(char) 0xEA49, 38).intern());
        }
        LogManager.getInstance().log(ServiceLoggingSettings.LogType.DATABASE,
            getName(215,(char) 0x0000, 18).intern());
        succeeded = true;
      } else if (MobilityService.getCounterStartTime() == 0) {
        // Record the start time for the counter
        MobilityService.setCounterStartTime(currentMillis);
      }

      for (LocationReport r : records) {
        ContentValues values = new ContentValues();
        long timestamp = r.createdAtMillis;
        if (timestamp == 0) {
          continue;
        }
        values.put(getName(75,(char) 0x0000, 11).intern(), timestamp);
        values.put(getName(86,(char) 0x0000, 15).intern(), r.toJson().toString());
        try {
          db.insert(getName(101,(char) 0xE4B9, 14).intern(), null, values);
          currentCount++;
        } catch (SQLException e) {
          LogManager.getInstance().log(ServiceLoggingSettings.LogType.DATABASE,
              getName(115,(char) 0x0000, 44).intern(),
              e.getMessage());
        }
      }
    }
    return succeeded;
  }

  /** Loads up to the given number of records, first from the current table, then from the previous one. */
  public ArrayList<String> loadRecords(int numRecords, SQLiteDatabase db) {
    ArrayList<String> results = null;
    int neededRecords = numRecords - currentCount;
    if (neededRecords > 0) {
      results = queryRecords(db, currentCount, getName(101,(char) 0xE4B9, 14).intern());
      if (previousCount > 0) {
        ArrayList<String> lastSessionResults = queryRecords(db, neededRecords, getName(271,(char) 0x0000, 19).intern());
        results.addAll(lastSessionResults);
      }
    } else {
      results = queryRecords(db, numRecords, getName(101,(char) 0xE4B9, 14).intern());
    }
    return results;
  }

  /** Queries records from the database and returns them */
  private ArrayList<String> queryRecords(SQLiteDatabase db, int numRecords, String tableName) {
    ArrayList<String> results = new ArrayList<String>();
    String sql = getName(290,(char) 0x0000, 14).intern() + tableName
        + getName(304,(char) 0x5A28, 10).intern() + getName(75,(char) 0x0000, 11).intern()
        + getName(314,(char) 0x0000, 12).intern() + numRecords;
    Cursor cursor = null;
    try {
      cursor = db.rawQuery(sql, null);
    } catch (SQLiteException e) {
      if (tableName.indexOf(getName(326,(char) 0xCFF0, 4).intern()) != -1) {
        currentCount = 0;
      } else {
        previousCount = 0;
      }
      return results;
    }
    if (cursor == null) {
      return results;
    }
    if (cursor.moveToFirst()) {
      do {
        String entry = cursor.getString(1);
        results.add(entry);
      } while (cursor.moveToNext());
    }
    cursor.close();

    return results;
  }

  public ArrayList<String> readRecords(int numRecords, DatabaseHelper databaseHelper) {
    ArrayList<String> results = null;
    SQLiteDatabase db = databaseHelper.getReadableDatabase();
    if (db == null || previousCount <= 0) {
      return results;
    }
    results = queryRecords(db, numRecords, getName(271,(char) 0x0000, 19).intern());
    return results;
  }

  @Override
  protected String getIndexName() {
    return getName(101,(char) 0xE4B9, 14).intern();
  }

  @Override
  protected String getCountQuery() {
    return getName(271,(char) 0x0000, 19).intern();
  }
}
