/*
 * Base for a table that reports two row counts. Subclasses supply the two names that are passed to
 * DatabaseUtils.queryNumEntries. The constructor's SQL statement is run when the first count
 * fails. refreshCounts gets a readable database and stores primaryCount and secondaryCount. runSql
 * logs SQL errors instead of throwing, so refreshCounts always goes on to the second count.
 */
package fenronor.pd.internal;

import fenronor.mobility.internal.BitPermutation;
import fenronor.mobility.internal.DbHelper;
import fenronor.mobility.internal.LogManager;
import fenronor.pd.service.ServiceLoggingSettings;

import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public abstract class DatabaseTable implements DbTable
{
  protected final String sql;
  protected int primaryCount;
  protected int secondaryCount;


  public DatabaseTable(String sql) {
    this.sql = sql;
  }

  abstract protected String primaryCountSql();

  abstract protected String secondaryCountSql();

  public final void refreshCounts(DbHelper helper)
  {
    SQLiteDatabase db = helper.getReadableDatabase();
    if (db == null)
    {
      // ask the helper a second time before giving up
      db = helper.getReadableDatabase();
      if (db == null)
      {
        LogManager.getInstance().log(ServiceLoggingSettings.LogType.ERROR, decodeString("").intern());
        return;
      }
    }
    try
    {
      // The long count is narrowed to int. If the query fails, primaryCount keeps its previous
      // value and sql is executed instead.
      this.primaryCount = ((int)DatabaseUtils.queryNumEntries(db, primaryCountSql()));
    }
    catch (SQLiteException localSQLiteException1)
    {
      runSql(db);
    }
    try
    {
      this.secondaryCount = ((int)DatabaseUtils.queryNumEntries(db, secondaryCountSql()));
    }
    catch (SQLiteException localSQLiteException3)
    {
      // A failed second query sets the count to zero, unlike the first, which keeps the old value.
      this.secondaryCount = 0;
    }
  }

  protected final void runSql(SQLiteDatabase db)
  {
    try
    {
      db.execSQL(sql);
    }
    catch (SQLException e)
    {
      LogManager.getInstance().log(ServiceLoggingSettings.LogType.ERROR, decodeString("").intern());
    }
  }

private static long key =   -986344113121598590L;

// The first four chars of the permuted input act as a rolling XOR key for the rest.
private static String decodeString(String s)
{
  char[] chars = s.toCharArray();
  chars = BitPermutation.permute(key, chars);
  for (int i = 4; i < chars.length; i++) {

   // The product of (i - 4) and key is a long, and the char cast keeps only its low 16 bits.
   chars[i] = (char) (chars[i]
        ^ chars[i % 4]
        ^ (i - 4) * key);

  }

  // The four key chars are left out of the result.
  return new String(chars, 4, chars.length - 4);
}
}
