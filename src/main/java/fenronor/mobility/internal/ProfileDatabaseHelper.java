/*
 * Persists user profile attributes in SQLite as Java-serialized blobs keyed by a string, and keeps
 * a SharedPreferences file for an enabled flag and a timestamp. storeAttribute serializes an
 * attribute and inserts it, deleteAttribute removes one by key, and loadAttributes runs a query
 * and deserializes each row it returns. The overridden database getters delete the database file
 * and return null when opening fails, so each caller checks for null. needsRebuild is set when the
 * schema is upgraded or a blob can't be read back. Every SQL, table, column and preference name
 * comes from decode.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.userprofile.attributes.BaseAttribute;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public final class ProfileDatabaseHelper extends SQLiteOpenHelper {
    private final MobilityService service;
    SharedPreferences prefs;
    /**
     * Computed once per instance. It runs in onUpgrade and in reset, each time just before
     * onCreate recreates the table.
     */
    private String dropTableSql = decode(11, '\u85fe', 32).intern();
    /**
     * Loaded from preferences in the constructor, and true when the key is absent.
     */
    boolean enabled = true;
    boolean needsRebuild = false;

    private static char[] encodedChars = {};
    /**
     * Mixed into every character in decode as the position times this key, truncated to 16 bits.
     */
    private static long xorKey = 4789691632355625897L;

    public ProfileDatabaseHelper(MobilityService mobilityService) {
        // The name comes from the same decode arguments used when deleting the file after a failed
        // open. If an existing database has a version below 4, SQLiteOpenHelper calls onUpgrade.
        super(
                mobilityService,
                decode(0, '\u0b5d', 11).intern(),
                null,
                4);
        this.service = mobilityService;
        this.prefs = this.service.getSharedPreferences(decode(43, '\u3e56', 18).intern(), Context.MODE_PRIVATE);
        this.enabled = this.prefs.getBoolean(decode(61, '\ucf9c', 12).intern(), true);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL(decode(73, '\0', 76).intern());
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Every stored row is dropped whatever the old and new versions are, and this flag records
        // that the data was lost.
        this.needsRebuild = true;
        database.execSQL(this.dropTableSql);
        onCreate(database);
    }

    @Override public final SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase database;
        database = null;
        try {
            database = super.getReadableDatabase();
        } catch (SQLException e) {
            if (database != null) {
                database.close();
            }
            // Deleting the file lets the next open start fresh through onCreate. This call still
            // returns null, and callers treat that as no database.
            this.service.getDatabasePath(decode(0, '\u0b5d', 11).intern()).delete();
            LogManager.getInstance()
                    .log(ServiceLoggingSettings.LogType.e, decode(149, '\0', 43).intern(),
                            e.getMessage());
        }
        return database;
    }

    /**
     * Reads encodedChars from offset through offset+len-1. The offsets used in this class adjoin:
     * 0 to 11, then 11 to 43, then 43 to 61, and so on up to 424. At position 0 the key term is
     * zero, so the first character is simply the stored character XOR mask.
     */
    static String decode(int offset,char mask,int len){

        char[] result = new char [len];
        for (int i=0; i<len; i++) {
            char realCh = encodedChars[i+offset];
            // The product overflows in long arithmetic. Only the low 16 bits survive the char cast
            // below.
            long fakeCh = i*xorKey ^ realCh;
            result[i] = (char) (fakeCh ^ mask);
        }
        return new String(result);
    }


    @Override public final SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase database;
        database = null;
        try {
            database = super.getWritableDatabase();
        } catch (SQLException e) {
            if (database != null) {
                database.close();
            }
            // Same recovery as getReadableDatabase: delete the file, log the error and return
            // null.
            this.service.getDatabasePath(decode(0, '\u0b5d', 11).intern()).delete();
            LogManager.getInstance()
                    .log(ServiceLoggingSettings.LogType.e, decode(192, '\udfe5', 43).intern(),
                            e.getMessage());
        }
        return database;
    }

    // step counters; advanced on some paths but never used for any result
    private static int stepCount = 0;
    private static int stepSeed = 1;

    final void deleteAttribute(String key) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        if (writableDatabase != null) {
            // The key is passed as a bind argument for the decoded where clause. When no database
            // could be opened, nothing is deleted and no error is raised.
            writableDatabase.delete(decode(235, '\0', 11).intern(), decode(246, '\uddf1', 11).intern(), new String[]{key});
        }
    }


    final void storeAttribute(String key, BaseAttribute baseAttribute) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        if (writableDatabase != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(decode(257, '\u99fb', 9).intern(), key);
            // The blob comes from serialize, which gives null if writing fails.
            contentValues.put(decode(266, '\u0e27', 4).intern(), serialize(baseAttribute));
            // Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE. A row that clashes with the
            // new one on a unique constraint is deleted before the insert.
            writableDatabase.insertWithOnConflict(decode(235, '\0', 11).intern(), null, contentValues, 5);
        }
    }

    @NonNull public final ArrayList<Pair<String, BaseAttribute>> loadAttributes() {
        String query = decode(270, '\0', 25).intern();
        ArrayList<Pair<String, BaseAttribute>> arrayList = new ArrayList<>();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        if (readableDatabase == null) {
            // With no database, callers get an empty list rather than null.
            return arrayList;
        }
        Cursor rawQuery = null;
        try {
            rawQuery = readableDatabase.rawQuery(query, null);
            if (rawQuery == null) {
                return null;
            }
            while (rawQuery.moveToNext()) {
                int step = stepSeed + 49;
                stepCount = step % 128;
                // Column 0 is read as the key and column 1 as the blob, so the decoded query must
                // select them in that order.
                String key = rawQuery.getString(0);
                BaseAttribute attribute = deserialize(key, rawQuery.getBlob(1));
                if (attribute == null) {
                    // an unreadable row aborts loading
                    LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decode(295, '\ud7eb', 12).intern(), decode(307, '\ua141', 35).intern(), key == null ? "" : key);
                    int nextStep = stepCount + 79;
                    stepSeed = nextStep % 128;
                    return null;
                }
                arrayList.add(Pair.create(key, attribute));
            }
        } catch (SQLiteException e) {
            // After a query error, the rows read so far are still returned, so the list may be
            // partial.
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decode(295, '\ud7eb', 12).intern(), decode(342, '\0', 38).intern(), e);
        } finally {
            if (rawQuery != null) {
                rawQuery.close();
            }
        }
        return arrayList;
    }


    /**
     * Returns null either when the object isn't a BaseAttribute or when reading throws. Only the
     * throwing case sets needsRebuild and logs the key.
     */
    private BaseAttribute deserialize(String key, byte[] data) {
        ObjectInput objectInput = null;
        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
            objectInput = new ObjectInputStream(byteArrayInputStream);
            Object readObject = objectInput.readObject();
            if (readObject instanceof BaseAttribute) {
                int step = stepSeed + 83;
                stepCount = step % 128;
                BaseAttribute cast = (BaseAttribute) readObject;
                return cast;
            }
        } catch (Exception e) {
            this.needsRebuild = true;
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decode(295, '\ud7eb', 12).intern(), decode(380, '\u7f80', 30).intern(), key == null ? "" : key, Log.getStackTraceString(e));
        } finally {
            if (objectInput != null) {
                try {
                    objectInput.close();
                } catch (IOException e2) {
                }
            }
        }

        return null;
    }


    private static byte[] serialize(BaseAttribute baseAttribute) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.reset();
        try {
            ObjectOutput objectOutput = new ObjectOutputStream(byteArrayOutputStream);
            objectOutput.writeObject(baseAttribute);
            // Flushing pushes the object stream's buffered data into the byte stream before
            // toByteArray reads it.
            objectOutput.flush();
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException e2) {
            }
        }
    }


    public final void setTimestamp(long timestamp) {
        // commit writes synchronously, and its success result is ignored.
        this.prefs.edit().putLong(decode(410, '>', 14).intern(), timestamp).commit();
    }


    public final void reset() {
        // Clears the same preferences file the constructor opened, so both the stored flag and the
        // timestamp go. The in-memory enabled field is left unchanged.
        this.service.getSharedPreferences(decode(43, '\u3e56', 18).intern(), Context.MODE_PRIVATE).edit().clear().commit();
        SQLiteDatabase writableDatabase = getWritableDatabase();
        if (writableDatabase != null) {
            // Dropping and recreating the table leaves it empty. needsRebuild is not set by this
            // path.
            writableDatabase.execSQL(this.dropTableSql);
            onCreate(writableDatabase);
        }
    }
}
