package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.wifistationary.LocationsProvider;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import java.io.File;
import java.util.ArrayList;

public final class LocationHistoryDatabase
    extends SQLiteOpenHelper {

    private static long keySeed = 7494625308118950301L;

    private final MobilityService service;

    private static char[] dropSql = {};

    public String dropStatement = decode(19, '\u0000', 40).intern();

    public LocationHistoryDatabase(final MobilityService service) {
        super(service, decode(0, '\u0f70', 19).intern(), null, 1);

        this.service = service;
    }

    @Override
    public final void onCreate(final SQLiteDatabase database) {
        database.execSQL(decode(59, '\u0995', 157).intern());
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase database,
                          final int oldVersion,
                          final int newVersion) {
        database.execSQL(dropStatement);

        onCreate(database);
    }

    @Override
    public final SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase database = null;
        try {
            database = super. getReadableDatabase();
        } catch (final SQLException e) {
            if (0 != 0) {
                ((SQLiteDatabase)null).close();
            }
            final File db = service.getDatabasePath(decode(0, '\u0f70', 19).intern());
            db.delete();
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.GENERAL, decode(216, '\u0000', 43).intern(), e.getMessage());
        }
        return database;
    }

    @Override
    public final SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase database = null;
        try {
            database = super. getWritableDatabase();
        } catch (final SQLException e) {
            if (0 != 0) {
                ((SQLiteDatabase)null).close();
            }
            final File db = service.getDatabasePath(decode(0, '\u0f70', 19).intern());
            db.delete();
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.GENERAL, decode(259, '\u0000', 43).intern(), e.getMessage());
        }
        return database;
    }

    // Decodes a slice of the scrambled string table.
    public static String decode(int base, char hi, int count) {
        final char[] chars = new char[count];
        for (int i = 0; i < count; i++) {
            lastCounter = (counter + 121) % 128;
            chars[i] = (char)((dropSql[base + i] ^ (keySeed * i)) ^ hi);
        }
        return new String(chars);
    }

    private static int counter = 1;

    private static int lastCounter = 0;

    public final ArrayList getLocations(final LocationsProvider provider) {
        final StringBuilder sb = new StringBuilder();
        sb.append(decode(424, '\u0000', 14).intern()).append(decode(342, '\ub052', 19).intern()).append(decode(438, '\u0000', 7).intern());

        // Only a specific provider adds a filter on the provider name.
        switch (provider.equals(LocationsProvider.ALL) ? 0 : 1) {
            case 1:
                sb.append(decode(329, '\u0000', 8).intern()) .append(decode(445, '\u0000', 3).intern()) .append(decode(448, '\u0000', 1).intern()) .append(provider.name()) .append(decode(448, '\u0000', 1).intern()) .append(decode(449, '\uf7dd', 5).intern());
                break;
            default:
                break;
        }
        sb.append(decode(319, '\u0000', 3).intern()) .append(decode(454, '\ucc4a', 4).intern()).append(23);

        final ArrayList<Location> locations = queryLocations(sb.toString());

        return locations;
    }

    private ArrayList queryLocations(final String query) {
        final SQLiteDatabase readableDatabase = getReadableDatabase();

        Cursor cursor = null;
        if (readableDatabase != null) {
            try {
                cursor = readableDatabase.rawQuery(query, null);
            } catch (final SQLiteException e) {
                LogManager.getInstance().log(
                    ServiceLoggingSettings.LogType.GENERAL, decode(361, '\uc1eb', 10).intern(),
                    decode(371, '\ufbfb', 20).intern(), e);
            }
        }

        final ArrayList<Location> locations = new ArrayList<Location>();

        switch (cursor == null ? 64 : 1) {
            case 64:
                counter = (lastCounter + 57) % 128;
                return locations;
            default:
                while (true) {
                    switch (cursor.moveToNext() ? 0 : 1) {
                        case 0:
                            counter = (lastCounter + 17) % 128;
                            final Location location = new Location(cursor.getString(5));
                            location.setLatitude(cursor.getDouble(1));
                            location.setLongitude(cursor.getDouble(2));
                            location.setAccuracy((float)cursor.getDouble(3));
                            location.setTime(cursor.getLong(4));
                            final float speed = (float)cursor.getDouble(6);
                            // A speed of -1 marks a missing value.
                            switch (speed != -1.0F ? 0 : 1) {
                                case 0:
                                    location.setSpeed(speed);
                                    break;
                                default:
                                    break;
                            }
                            locations.add(location);

                            break;
                        default:
                            cursor.close();
                            return locations;
                    }
                }
        }
    }
}
