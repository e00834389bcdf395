package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.userstate.activity.UserStateActivityType;
import fenronor.pd.service.api.userstate.location.UserStateLocationType;

import android.location.Location;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocationReport {
    private static char[] REDO_CHARACTERS = new char[0];
    private static long REDO_KEY = -2545182581374439288L;
    private static int REVERSIBLE_BITS = 0;
    private static int bootCount = 1;
    private static final HashMap REDO_VALUES = new HashMap();
    private String venueName = "";
    private String venueRating = "";
    private String venueType = "";
    private String venueAddress = "";
    private int venueCount = 0;
    private String venueProviders = "";
    long createdAtMillis;
    private ArrayList<UserStateActivityType> activityTypes;
    private float accuracy;
    private Location location;
    private ArrayList<UserStateLocationType> locationTypes;
    private long reportTimeMillis = (this.createdAtMillis = System.currentTimeMillis());
    
    static {
        LocationReport.REDO_VALUES.put(0, decrypt(219, '\u20db', 7).intern());
        LocationReport.REDO_VALUES.put(1, decrypt(226, '\u5a2d', 4).intern());
        LocationReport.REDO_VALUES.put(2, decrypt(230, '\ubd2b', 4).intern());
        LocationReport.REDO_VALUES.put(3, decrypt(234, '\0', 4).intern());
        LocationReport.REDO_VALUES.put(4, decrypt(238, '\uaf46', 4).intern());
        LocationReport.REDO_VALUES.put(5, decrypt(242, '\0', 6).intern());
        LocationReport.REDO_VALUES.put(6, decrypt(248, '\0', 6).intern());
        LocationReport.REDO_VALUES.put(7, decrypt(254, '\0', 5).intern());
        LocationReport.REDO_VALUES.put(8, decrypt(259, '\0', 5).intern());
        LocationReport.REDO_VALUES.put(9, decrypt(264, '\u17e4', 5).intern());
        LocationReport.REDO_VALUES.put(10, decrypt(269, '\u29c8', 4).intern());
        LocationReport.REDO_VALUES.put(11, decrypt(273, '\u2921', 4).intern());
        LocationReport.REDO_VALUES.put(12, decrypt(277, '\u8f53', 6).intern());
        LocationReport.REDO_VALUES.put(13, decrypt(283, '\uc60e', 3).intern());
        LocationReport.REDO_VALUES.put(14, decrypt(286, '\0', 5).intern());
        LocationReport.REDO_VALUES.put(15, decrypt(291, '\u56c0', 5).intern());
    }
    
    public LocationReport(Location location, Venue venue, float accuracy, ArrayList<UserStateActivityType> activityTypes, ArrayList<UserStateLocationType> locationTypes) {
        this.createdAtMillis += TimeZone.getDefault().getOffset(this.createdAtMillis);
        this.location = new Location(location);
        this.location.setTime(this.location.getTime() + TimeZone.getDefault().getOffset(this.location.getTime()));
        this.accuracy = accuracy;
        if (venue != null) {
            this.venueName = venue.name;
            this.venueRating = (String) LocationReport.REDO_VALUES.get(venue.rating);
            this.venueType = venue.type;
            this.venueAddress = venue.address;
            this.venueCount = venue.count;
            this.venueProviders = venue.provider.toJsonArray().toString();
        }
        this.activityTypes = activityTypes;
        this.locationTypes = locationTypes;
    }
    
    // Decodes an obfuscated string from the embedded character table.
    private static String decrypt(int lengthChar, char lengthCharXorKey, int lengthString) {
        final char[] decryptedChars = new char[lengthString];
        for (int i = 0; i < lengthString; ++i) {
            final int ivch = i;
            final char decryptedChar = (char)(((int)LocationReport.REDO_CHARACTERS[i + lengthChar] ^ ivch * LocationReport.REDO_KEY) ^ lengthCharXorKey);
            decryptedChars[ivch] = decryptedChar;
        }
        final String s = new String(decryptedChars);
        return s;
    }
    
    private JSONArray activityTypesToJson() {
        final JSONArray jsonActivityTypes = new JSONArray();
        for (final UserStateActivityType activityType : this.activityTypes) {
            final JSONObject jsonObjectType = new JSONObject();
            try {
                jsonObjectType.put(decrypt(0, '\0', 12).intern(), activityType.name());
                jsonActivityTypes.put(jsonObjectType);
                continue;
            }
            catch (JSONException ex) {
                continue;
            }
        }
        return jsonActivityTypes;
    }
    
    private JSONArray locationTypesToJson() {
        final JSONArray jsonLocationTypes = new JSONArray();
        for (final UserStateLocationType locationType : this.locationTypes) {
            final JSONObject jsonObjectType = new JSONObject();
            try {
                jsonObjectType.put(decrypt(12, '\u22dd', 12).intern(), locationType.name());
                jsonLocationTypes.put(jsonObjectType);
                continue;
            }
            catch (JSONException ex) {
                continue;
            }
        }
        return jsonLocationTypes;
    }
    
    public final JSONObject toJson() {
        final JSONObject jsonLocationReport = new JSONObject();
        try {
            jsonLocationReport.put(decrypt(24, '\u2f76', 10).intern(), String.format(Locale.US, decrypt(34, '\0', 4).intern(), this.createdAtMillis / 1000.0));
            final Calendar time = Calendar.getInstance();
            time.setTimeInMillis(this.createdAtMillis - TimeZone.getDefault().getOffset(this.createdAtMillis));
            jsonLocationReport.put(decrypt(38, '\u594d', 10).intern(), String.format(Locale.US, decrypt(34, '\0', 4).intern(), this.reportTimeMillis / 1000.0));
            jsonLocationReport.put(decrypt(48, '\u304a', 3).intern(), time.get(Calendar.DAY_OF_WEEK));
            jsonLocationReport.put(decrypt(51, '\u2224', 4).intern(), time.get(Calendar.HOUR_OF_DAY));
            jsonLocationReport.put(decrypt(55, '\ucd62', 3).intern(), (int)(this.location.getLatitude() * 1000000.0));
            jsonLocationReport.put(decrypt(58, '\u336f', 4).intern(), (int)(this.location.getLongitude() * 1000000.0));
            final String s = decrypt(62, '\0', 3).intern();
            double altitude;
            if (this.location.hasAltitude()) {
                altitude = this.location.getAltitude();
            }
            else {
                altitude = -9999.0;
            }
            jsonLocationReport.put(s, altitude);
            jsonLocationReport.put(decrypt(65, '\u5cb8', 12).intern(), String.format(Locale.US, decrypt(34, '\0', 4).intern(), this.location.getTime() / 1000.0));
            jsonLocationReport.put(decrypt(77, '\udd1c', 8).intern(), (int)this.location.getAccuracy());
            jsonLocationReport.put(decrypt(85, '\0', 3).intern(), (double)this.accuracy);
            final String s2 = decrypt(88, '\0', 5).intern();
            double speed;
            if (this.location.hasSpeed()) {
                speed = this.location.getSpeed();
            }
            else {
                speed = -1.0;
            }
            jsonLocationReport.put(s2, speed);
            final String s3 = decrypt(93, '\u25e6', 7).intern();
            double bearing;
            if (this.location.hasBearing()) {
                bearing = this.location.getBearing();
            }
            else {
                bearing = -1.0;
            }
            jsonLocationReport.put(s3, bearing);
            jsonLocationReport.put(decrypt(100, '\ue1d2', 8).intern(), this.location.getProvider());
            if (this.location.getProvider().equals(decrypt(108, '\0', 3).intern()) && this.location.getExtras() != null) {
                final int satellitesVisible = this.location.getExtras().getInt(StringPool.pooledText68, -1);
                if (satellitesVisible > 0) {
                    jsonLocationReport.put(decrypt(111, '\uf22e', 8).intern(), satellitesVisible);
                }
                final float float1 = this.location.getExtras().getFloat(StringPool.pooledText69, -1.0f);
                if (float1 > 0.0) {
                    jsonLocationReport.put(decrypt(119, '\u1eae', 6).intern(), (double)float1);
                }
            }
            jsonLocationReport.put(decrypt(125, '\u2e88', 14).intern(), this.activityTypesToJson());
            jsonLocationReport.put(decrypt(139, '\u2599', 13).intern(), this.locationTypesToJson());
            jsonLocationReport.put(decrypt(152, '\0', 11).intern(), this.venueRating);
            jsonLocationReport.put(decrypt(163, '\0', 3).intern(), this.venueType);
            jsonLocationReport.put(decrypt(166, '\0', 3).intern(), this.venueAddress);
            jsonLocationReport.put(decrypt(169, '\0', 13).intern(), LocationReport.REDO_VALUES.get(this.venueCount));
            jsonLocationReport.put(decrypt(182, '\uf306', 8).intern(), this.venueName);
            jsonLocationReport.put(decrypt(190, '\0', 8).intern(), new JSONArray(this.venueProviders));
        }
        catch (JSONException ex) {}
        LogManager.getInstance().log(ServiceLoggingSettings.LogType.LOCATION_REPORT, decrypt(198, '\u43a4', 21).intern(), jsonLocationReport.toString());
        return jsonLocationReport;
    }
}
