/*
 * Turns a stored list of locations into one estimated position and returns it as a JSONObject,
 * chosen by how many locations there are. The two public entry points fetch the locations of one
 * provider from a LocationHistoryDatabase and pass them, with the matching Algorithm tag, to
 * estimate. Each result is logged through LogManager, and the Algorithm tag is carried into the
 * output. An empty list gives null; one location is returned as is; two are averaged; three give
 * the second one; four or more give a trimmed mean of latitudes and longitudes.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.wifistationary.LocationsProvider;
import fenronor.pd.service.wifistationary.algorithms.Algorithm;

import android.location.Location;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public final class LocationEstimator {

    /**
     * With more than trimDivisor locations, about one trimDivisor-th of the sorted values at each
     * end is replaced by its boundary value; for 25 values that is 25 / 10 = 2 per end.
     */
    private static int trimDivisor = 10;
    /**
     * Key that decodeString XORs into every char it decodes.
     */
    private static long DEC_MAGIC = 3716832918001666148L;
    private static int flowCounter = 0;
    private static int flowIndex = 1;

    /**
     * Returns null when the primary provider has no stored locations, because estimate returns
     * null for an empty list.
     */
    public static JSONObject estimateFromPrimary(LocationHistoryDatabase locationDatabase) {
        ArrayList<Location> locations = locationDatabase.getLocations(LocationsProvider.PRIMARY);

        return estimate(locations, Algorithm.PRIMARY);
    }


    public static JSONObject estimateFromSecondary(LocationHistoryDatabase locationDatabase) {
        ArrayList<Location> locations = locationDatabase.getLocations(LocationsProvider.SECONDARY);

        return estimate(locations, Algorithm.SECONDARY);
    }


    /**
     * Picks the estimate by list size: 0 gives null, 1 gives that location, 2 gives the average of
     * both, 3 gives the second location, 4 or more go to the trimmed mean.
     */
    private static JSONObject estimate(final ArrayList<Location> l, Algorithm algorithm) {
        JSONObject jsonObject;

        switch (l.isEmpty() ? 99 : 80) {
            case 80:
                switch (l.size() == 1 ? 4 : 47) {
                    case 47:
                        switch (l.size() == 2 ? 0 : 1) {
                            case 0: {
                                flowIndex = (flowCounter + 81) % 128;
                                // The two latitudes and the two longitudes are combined separately
                                // through JsonLocations.average.
                                final double lat = JsonLocations.average(l.get(0).getLatitude(), l.get(1).getLatitude());
                                final double lng = JsonLocations.average(l.get(0).getLongitude(), l.get(1).getLongitude());
                                LogManager.getInstance().log(ServiceLoggingSettings.LogType.GENERAL, decodeString("").intern(), algorithm, decodeString("").intern(), l.size(), lat, lng, algorithm);
                                return JsonLocations.toJson(lat, lng, algorithm);
                            }
                            default:
                                // A size of 3 matches no case here, so it falls to the default
                                // branch and returns the second location in stored order; only
                                // sizes of 4 or more reach case 1.
                                switch (l.size() == 3 ? 0 : 1) {
                                    case 1: {
                                        final double[] lats = new double[l.size()];
                                        final double[] lngs = new double[l.size()];
                                        int index = 0;
                                        while (true) {
                                            switch (index < l.size() ? 1 : 0) {
                                                case 0: {
                                                    // Latitudes and longitudes are sorted independently,
                                                    // so the trimmed values at each end can come from
                                                    // different locations and the result need not match
                                                    // any stored point.
                                                    Arrays.sort(lats);
                                                    Arrays.sort(lngs);
                                                    // startIndex is also the number of boundary copies added at each end
                                                    int startIndex;
                                                    int endIndex;
                                                    // Ten or fewer values always trim exactly one per
                                                    // end; more than ten trim length / trimDivisor per
                                                    // end, rounded down.
                                                    if (lats.length > trimDivisor) {
                                                        startIndex = lats.length / trimDivisor;
                                                        endIndex = (lats.length - (lats.length / trimDivisor)) - 1;
                                                    } else {
                                                        flowIndex = (flowCounter + 47) % 128;
                                                        startIndex = 1;
                                                        // With at least four values, endIndex (length - 2)
                                                        // is never below startIndex (1), so the middle range
                                                        // is never empty; for 4 values it covers indexes 1
                                                        // and 2.
                                                        endIndex = lats.length - 2;
                                                    }
                                                    // Winsorized mean: the values cut off at each end are replaced by the boundary values
                                                    double lat = startIndex * lats[endIndex] + startIndex * lats[startIndex];
                                                    double lng = startIndex * lngs[endIndex] + startIndex * lngs[startIndex];
                                                    int sumIndex = startIndex;
                                                    while (true) {
                                                        switch (sumIndex <= endIndex ? 1 : 0) {
                                                            case 0: {
                                                                // Dividing by the full length is right because 2 *
                                                                // startIndex boundary copies plus endIndex -
                                                                // startIndex + 1 middle values always add up to the
                                                                // length; the example above gives 15 / 5 = 3, where
                                                                // the plain mean would be 22.
                                                                final double avgLat = lat / ((double) lats.length);
                                                                final double avgLng = lng / ((double) lngs.length);
                                                                LogManager.getInstance().log(ServiceLoggingSettings.LogType.GENERAL, decodeString("").intern(), algorithm, decodeString("").intern(), lats.length, avgLat, avgLng, algorithm, decodeString("").intern(), startIndex, decodeString("").intern(), startIndex, decodeString("").intern(), endIndex);
                                                                return JsonLocations.toJson(avgLat, avgLng, algorithm);
                                                            }
                                                            default:
                                                                lat += lats[sumIndex];
                                                                lng += lngs[sumIndex];
                                                                sumIndex++;
                                                        }
                                                    }
                                                }
                                                default: {
                                                    final int step = flowIndex + 39;
                                                    flowCounter = step % 128;
                                                    switch (step % 2 != 0 ? 54 : 93) {
                                                        case 54:
                                                            lats[index] = l.get(index).getLatitude();
                                                            lngs[index] = l.get(index).getLongitude();
                                                            index++;
                                                            break;
                                                        default:
                                                            lats[index] = l.get(index).getLatitude();
                                                            lngs[index] = l.get(index).getLongitude();
                                                            index++;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    default:
                                        LogManager.getInstance().log(ServiceLoggingSettings.LogType.GENERAL, decodeString("").intern(), algorithm, decodeString("").intern(), l.size(), l.get(1).getLatitude(), l.get(1).getLongitude(), algorithm);

                                        return JsonLocations.toJson(l.get(1).getLatitude(), l.get(1).getLongitude(), algorithm);
                                }
                        }
                    default:
                        LogManager.getInstance().log(ServiceLoggingSettings.LogType.GENERAL, decodeString("").intern(), algorithm, decodeString("").intern(), l.size(), l.get(0).getLatitude(), l.get(0).getLongitude(), algorithm);
                        jsonObject = JsonLocations.toJson(l.get(0).getLatitude(), l.get(0).getLongitude(), algorithm);
                        return jsonObject;
                }
            default: {
                final int step = flowIndex + 125;
                flowCounter = step % 128;
                switch (step % 2 != 0 ? 1 : 0) {
                    case 1:
                        jsonObject = null;
                        break;
                    default:
                        jsonObject = null;
                        break;
                }
                return jsonObject;
            }
        }
    }

    /**
     * Decodes an obfuscated string: each char after the first is XORed with
     * its index times the first char and with the key.
     */
    private static String decodeString(String s) {
        flowIndex = (flowCounter + 107) % 128;
        char[] c = s.toCharArray();
        // The first char is the key and is not part of the output, so the result is one char
        // shorter than the input.
        char key = c[0];
        char[] intern = new char[c.length - 1];
        int i = 1;
        while (true) {
            switch (i < c.length ? 1 : 0) {
                case 0:
                    return new String(intern);
                default:
                    flowCounter = (flowIndex + 107) % 128;
                    // key * i is an int that is XORed with the long DEC_MAGIC; the cast to char
                    // keeps only the low 16 bits.
                    intern[i - 1] = (char) (c[i] ^ ((key * i) ^ DEC_MAGIC));
                    i++;
            }
        }
    }
}
