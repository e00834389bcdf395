package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;

public final class DatabaseHelper extends SQLiteOpenHelper {
  private MobilityService                service;
  private ArrayList<LogPayload> statements = null;

  public DatabaseHelper(MobilityService _service, ArrayList<LogPayload> _statements) {
    super(_service, decode(new int[] {}, 16).intern(), null, 6);
    service     = _service;
    statements = _statements;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    if (statements != null) {
      for (LogPayload statement : statements) {
        db.execSQL(statement.getTag());
      }
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    for (LogPayload stmt : statements) {
      for (String sql : stmt.getEntries()) {
        db.execSQL(sql);
      }
    }
    MobilityService.resetState();
    onCreate(db);

    LogManager.getInstance().log(ServiceLoggingSettings.LogType.DATABASE, decode(new int[] {}, 19).intern());
  }

  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    deleteDatabase();
    onCreate(db);

    LogManager.getInstance().log(ServiceLoggingSettings.LogType.DATABASE, decode(new int[] {}, 21).intern());
  }

  @Override
  public SQLiteDatabase getReadableDatabase() {
    SQLiteDatabase db = null;
    try {
      db = super.getReadableDatabase();
    } catch (SQLException e) {
      if (db != null) {
        db.close();
      }
      deleteDatabase();

      LogManager.getInstance().log(ServiceLoggingSettings.LogType.DATABASE, decode(new int[] {}, 43).intern(),
          e.getMessage());
    }

    return db;
  }

  @Override
  public SQLiteDatabase getWritableDatabase() {
    SQLiteDatabase db = null;
    try {
      db = super.getWritableDatabase();
    } catch (SQLException e) {
      if (db != null) {
        db.close();
      }
      deleteDatabase();

      LogManager.getInstance().log(ServiceLoggingSettings.LogType.DATABASE, decode(new int[] {}, 43).intern(),
          e.getMessage());
    }

    return db;
  }

  private void deleteDatabase() {
    File databaseFile = service.getDatabasePath(decode(new int[] {}, 16).intern());
    databaseFile.delete();
  }

  private static int[] t_table = {};

  /** Decodes an obfuscated string, two ints (four chars) per block. */
  private static String decode(int[] source, int size) {
    char[] block = new char[4];
    char[] result = new char[source.length << 1];
    int sourceIndex = 0;
    int[] key = t_table.clone();

    while (sourceIndex < source.length) {
      block[0] = (char) (source[sourceIndex] >>> 16);
      block[1] = (char) (source[sourceIndex]);
      block[2] = (char) (source[sourceIndex + 1] >>> 16);
      block[3] = (char) (source[sourceIndex + 1]);

      BlockCipher.encryptBlock(block, key);

      result[sourceIndex << 1] = block[0];
      result[(sourceIndex << 1) + 1] = block[1];
      result[(sourceIndex << 1) + 2] = block[2];
      result[(sourceIndex << 1) + 3] = block[3];

      sourceIndex += 2;
    }

    return new String(result, 0, size);
  }
}
