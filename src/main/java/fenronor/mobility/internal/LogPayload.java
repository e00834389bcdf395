package fenronor.mobility.internal;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;

/**
 * A daily rotated table of DatabaseHelper: getTag() is the statement that creates it, getEntries() the statements
 * run on upgrade; getIndexName() names the current table, getCountQuery() the previous one.
 */
public abstract class LogPayload
{
    protected final String tableName;
    protected int currentCount;
    protected int previousCount;

    public LogPayload(String tableName) {
        this.tableName = tableName;
    }

    public abstract String getTag();
    
    public abstract ArrayList<String> getEntries();

    protected abstract String getIndexName();

    protected abstract String getCountQuery();

    /** Reads the row counts of the current and the previous table; creates the current one if it is missing. */
    public final void setDatabaseHelper(DatabaseHelper helper) {
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db == null) {
            return;
        }
        try {
            currentCount = (int) DatabaseUtils.queryNumEntries(db, getIndexName());
        } catch (SQLiteException e) {
            rotate(db);
        }
        try {
            previousCount = (int) DatabaseUtils.queryNumEntries(db, getCountQuery());
        } catch (SQLiteException e) {
            previousCount = 0;
        }
    }

    /** Creates the current table anew (after the old one was moved away). */
    protected final void rotate(SQLiteDatabase db) {
        db.execSQL(tableName);
    }
}
