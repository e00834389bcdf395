/*
 * Appends JSON readings with their timestamps to an SQLite table, rebuilds that table at most once
 * a day, and reads stored values back above a row id. store gets a writable database from
 * DbHelper, calls recreate when MobilityService reports a cleanup more than a day old, then
 * inserts. recreate moves currentCount into previousCount, which readValues checks before it calls
 * queryValues. All SQL text and column names come from decodeString over the static keyChars and
 * key, so each call depends on its offset, salt and length triple.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;

public final class NetworkLogSink extends LogPayload {

    private String idColumn;
    private String createSql;

    public NetworkLogSink(String networkLogTableName) {
        super(networkLogTableName);

        // Both strings are built once per instance and interned. createSql uses the same triple
        // (30, '\0', 35) as the first statement in recreate, so the two always hold the same text.
        idColumn = decodeString(0, '\u4a09', 30).intern();
        createSql = decodeString(30, '\0', 35).intern();
    }

    @Override
    public final String getTag() {
        return tableName;
    }

    @Override
    public final ArrayList getEntries() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(idColumn);
        arrayList.add(createSql);
        return arrayList;
    }

    @Override
    protected final String getIndexName() {
        // Uses the same triple as the insert target in store, so both name the same string.
        return decodeString(65, '\0', 9).intern();
    }

    @Override
    protected final String getCountQuery() {
        // Uses the same triple as the column passed to queryValues from readValues.
        return decodeString(74, '\uadd0', 14).intern();
    }

    /**
     * keyChars is indexed from offset up to offset + length - 1 by decodeString, and key is
     * multiplied by each position there.
     */
    private static char[] keyChars = {};
    private static long key = 8923900352841464668L;

    // Stores the reading; the table is recreated when the last cleanup is more than a day old.
    // Returns true if that cleanup was done.
    public final boolean store(UserStateReport reading, DbHelper databaseHelper) {
        // Starts as false and is set true only on the recreate path; every other path returns
        // false.
        boolean cleanupExecuted = false;
        long now = System.currentTimeMillis();
        // A null JSON value returns false at once, with no database access and no insert.
        switch (reading.toJson() != null ? 99 : 29) {
            case 29:
                break;
            default: {
                // If the database is null, the method returns false without inserting or counting.
                SQLiteDatabase database = databaseHelper.getWritableDatabase();
                switch (database != null ? 1 : 0) {
                    case 1: {
                        cleanup: {
                            // A stored cleanup time of zero or less skips the age check entirely.
                            switch (MobilityService.getLastCleanupTime() <= 0L ? 0 : 1) {
                                case 1: {
                                    int next = flowSeed + 105;
                                    flowCounter = next % 128;
                                    // The check is strict: with the last cleanup at T, now = T +
                                    // 86,399,999 keeps the table, while now = T + 86,400,000 gives
                                    // 35 and recreates it.
                                    switch (now - MobilityService.getLastCleanupTime() < 86400000L ? 7 : 35) {
                                        case 7:
                                            break;
                                        default: {
                                            int nextCounter = flowCounter + 105;
                                            flowSeed = nextCounter % 128;
                                            // Both parity branches call recreate and set the flag,
                                            // so the result does not depend on flowSeed or
                                            // flowCounter.
                                            switch (nextCounter % 2 != 0 ? 14 : 17) {
                                                case 14:
                                                    recreate(database);
                                                    cleanupExecuted = true;
                                                    break;
                                                default:
                                                    recreate(database);
                                                    cleanupExecuted = true;
                                                    break;
                                            }
                                            // Leaving the labelled block here skips the reset to
                                            // false at the end of the block, so true reaches the
                                            // insert and the return.
                                            break cleanup;
                                        }
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                            // The first store after a zero cleanup time records now, which starts
                            // the one-day clock without a recreate. A negative time is neither
                            // checked for age nor replaced.
                            switch (MobilityService.getLastCleanupTime() == 0L ? 76 : 65) {
                                case 76: {
                                    int next = flowCounter + 33;
                                    flowSeed = next % 128;
                                    MobilityService.setLastCleanupTime(now);
                                    break;
                                }
                                default:
                                    break;
                            }
                            cleanupExecuted = false;
                        }
                        // The insert runs after any recreate, so a fresh table receives this
                        // reading.
                        ContentValues values = new ContentValues();
                        values.put(decodeString(88, '\0', 11).intern(), Long.valueOf(reading.timestamp));
                        values.put(decodeString(99, '\u5f9b', 9).intern(), reading.toJson().toString());
                        try {
                            database.insert(decodeString(65, '\0', 9).intern(), null, values);
                            // currentCount grows only when insert throws no SQLException.
                            currentCount++;
                        } catch (SQLException ex) {
                            // A failed insert is logged and does not change the returned flag.
                            LogManager.getInstance().log(ServiceLoggingSettings.LogType.DATABASE, decodeString(108, '\u51e0', 47).intern(), ex.getMessage());
                        }
                        return cleanupExecuted;
                    }
                    default: {
                        int next = flowCounter + 77;
                        flowSeed = next % 128;
                        return cleanupExecuted;
                    }
                }
            }
        }
        return cleanupExecuted;
    }

    /**
     * flowCounter and flowSeed are static, shared by all instances, and always kept in 0..127 by
     * the modulo.
     */
    private static int flowCounter = 0;
    public static int limit = 5000;
    private static int flowSeed = 1;

    private static String decodeString(int offset, char salt, int length) {
        char[] buffer = new char[length];
        int idx = 0;
        while (true) {
            switch (idx < length ? 1 : 0) {
                case 0:
                    return new String(buffer);
                default:
                    // Each output char is keyChars[offset + idx] XOR (idx * key) XOR salt,
                    // narrowed to its low 16 bits. At idx 0 the key term is zero, so the first
                    // char is keyChars[offset] XOR salt.
                    buffer[idx] = (char) (int) (keyChars[offset + idx] ^ idx * key ^ salt);
                    idx++;
                    continue;
            }
        }
    }

    private void recreate(SQLiteDatabase database) {
        // The cleanup time is stored before any SQL runs, so a failing statement still delays the
        // next attempt by a day.
        MobilityService.setLastCleanupTime(System.currentTimeMillis());
        // readValues only queries after this moves a positive count into previousCount.
        previousCount = currentCount;
        currentCount = 0;
        try {
            database.execSQL(decodeString(30, '\0', 35).intern());
            // The second statement runs only if rows were counted since the previous recreate.
            switch (previousCount > 0 ? 17 : 25) {
                case 17:
                    database.execSQL(decodeString(155, '\0', 46).intern());
                    break;
                default:
                    break;
            }
            // rotate is skipped when either statement throws, because the catch is reached first.
            rotate(database);
        } catch (SQLException ex) {
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.DATABASE, decodeString(201, '\0', 14).intern(), decodeString(215, '\0', 64).intern());
        }
        // This log entry is written whether or not the statements succeeded.
        LogManager.getInstance().log(ServiceLoggingSettings.LogType.DATABASE, decodeString(201, '\0', 14).intern());
    }

    public final ArrayList readValues(int lastDbRowId, DbHelper databaseHelper) {
        // Returns null, not an empty list, when the database is null or previousCount is zero, so
        // callers must check for null.
        ArrayList values = null;
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        switch (database == null ? 0 : 1) {
            case 1:
                switch (previousCount > 0 ? 11 : 58) {
                    case 11: {
                        int next = flowSeed + 9;
                        flowCounter = next % 128;
                        values = queryValues(database, lastDbRowId, decodeString(74, '\uadd0', 14).intern());
                        return values;
                    }
                    default:
                        return values;
                }
            default: {
                int next = flowSeed + 53;
                flowCounter = next % 128;
                break;
            }
        }
        return values;
    }

    private ArrayList queryValues(SQLiteDatabase database, int lastDbRowId, String column) {
        ArrayList values = new ArrayList();
        // lastDbRowId is an int, so its text holds only digits and an optional minus sign.
        String sql = decodeString(279, '\ue65c', 14).intern() + column + decodeString(293, '\0', 10).intern() + decodeString(88, '\0', 11).intern() + decodeString(303, '\u8122', 12).intern() + lastDbRowId;
        Cursor cursor;
        try {
            cursor = database.rawQuery(sql, null);
        } catch (SQLiteException ex) {
            // A failed query resets currentCount if the column text contains the decoded
            // substring, and resets previousCount otherwise. Either way an empty list is returned.
            if (column.indexOf(decodeString(315, '\u2786', 4).intern()) != -1) {
                currentCount = 0;
            } else {
                previousCount = 0;
            }
            return values;
        }
        int next = flowSeed + 63;
        flowCounter = next % 128;
        // Both parity branches return the empty list for a null cursor and go on otherwise.
        switch (next % 2 != 0 ? 55 : 90) {
            case 55:
                switch (cursor != null ? 11 : 75) {
                    case 11:
                        break;
                    default:
                        return values;
                }
                break;
            default:
                switch (cursor == null ? 91 : 75) {
                    case 91:
                        return values;
                    default:
                        break;
                }
                break;
        }
        // An empty result skips the loop, closes the cursor and returns an empty list.
        switch (cursor.moveToFirst() ? 0 : 1) {
            case 1:
                break;
            default:
                do {
                    // Only column index 1 of each row is collected, as a string.
                    values.add(cursor.getString(1));
                } while (cursor.moveToNext());
                cursor.close();
                return values;
        }
        cursor.close();
        return values;
    }
}
