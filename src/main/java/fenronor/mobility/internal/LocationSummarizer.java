package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.wifistationary.LocationsProvider;
import fenronor.pd.service.wifistationary.algorithms.Algorithm;

import android.location.Location;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public final class LocationSummarizer {

    private static long xorKey = 5214599047233109592L;

    private static char[] keyChars = {};

    private static int counter = 0;

    private static int nextCounter = 1;

    public static JSONObject summarizeNetwork(final LocationHistoryDatabase locationDatabase) {
        final ArrayList<Location> locations = locationDatabase. getLocations( LocationsProvider.NETWORK);

        return summarize(locations, Algorithm.MEDIAN_NETWORK);
    }

    public static JSONObject summarizeWifi(final LocationHistoryDatabase locationDatabase) {
        final ArrayList<Location> locations = locationDatabase. getLocations( LocationsProvider.ALL);

        return summarize(locations, Algorithm.MEDIAN_ALL);
    }

    // Returns the median position of the locations, or null when there are none.
    private static JSONObject summarize(final ArrayList<Location> locations, final Algorithm algorithm) {
        JSONObject jsonLocations;
        switch (locations.isEmpty() ? 1 : 0) {
            case 0:
                switch (locations.size() == 1 ? 69 : 72) {
                    case 69:
                        jsonLocations = JsonLocations.toJson(locations.get(0).getLatitude(),
                            locations.get(0).getLongitude(), algorithm);
                        return jsonLocations;
                    default:
                        final double[] latitudes = new double[locations.size()];
                        final double[] longitudes = new double[locations.size()];
                        for (int i = 0; i < locations.size(); i++) {
                            latitudes[i] = locations.get(i).getLatitude();
                            longitudes[i] = locations.get(i).getLongitude();
                        }
                        Arrays.sort(latitudes);
                        Arrays.sort(longitudes);
                        final int midd = latitudes.length / 2;
                        switch (latitudes.length % 2 == 0 ? 83 : 68) {
                            case 68:
                                jsonLocations = JsonLocations.toJson(latitudes[midd], longitudes[midd], algorithm);
                                break;
                            default:
                                nextCounter = (counter + 111) % 128;
                                jsonLocations = JsonLocations.toJson(
                                    JsonLocations.average(latitudes[midd - 1], latitudes[midd]),
                                    JsonLocations.average(longitudes[midd - 1], longitudes[midd]), algorithm);
                                break;
                        }
                        LogManager.getInstance().log(
                            ServiceLoggingSettings.LogType.GENERAL, decode(0, '\u6d9d', 21).intern(), algorithm,
                            decode(21, '\u0000', 19).intern(), latitudes.length, jsonLocations);
                        return jsonLocations;
                }
            default:
                counter = (nextCounter + 23) % 128;
                jsonLocations = null;
                break;
        }
        return jsonLocations;
    }

    private static String decode(int base, char hi, int count) {
        final char[] chars = new char[count];
        for (int i = 0; i < count; i++){
            chars[i] = (char)((keyChars[base + i] ^ (xorKey * i)) ^ hi);
        }
        return new String(chars);
    }
}
