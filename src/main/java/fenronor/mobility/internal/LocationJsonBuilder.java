package fenronor.mobility.internal;

import fenronor.pd.service.Barometer;
import fenronor.pd.service.LocationSource;
import fenronor.pd.service.MobilityService;
import fenronor.pd.service.api.common.Point;
import fenronor.pd.service.reversegeocoding.GeoAddress;
import fenronor.pd.service.sensors.SensorType;
import fenronor.pd.service.wifistationary.algorithms.Algorithm;

import android.location.Location;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocationJsonBuilder {

    private static char[] encodedChars = new char[0];

    private static long xorKey = -5315407988368043343L;

    private static int checkState = 0;
    private static int checkSeed = 1;

    public static final String[] excludedWords = {decodeString(656, '\u0000', 6).intern()};

    LocationJsonBuilder() {
    }

    public static JSONObject buildPayload(MobilityService service, SensorState sensorState,
                                   LocationSource locationSource, TripTracker tripTracker, PlaceMonitor placeMonitor,
                                   LocationSensorHub sensorHub, String customerAlias, String productAlias,
                                   Barometer barometer, AlgorithmStore algorithmStore, long endTime, long startTime,
                                   String locationCode) {
        JSONObject payload = new JSONObject();
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat dateFormat = new SimpleDateFormat(decodeString(0, '\ua64e', 20).intern());
        long timezoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        try {
            payload.put(decodeString(20, '\u0000', 6).intern(), customerAlias);
            payload.put(decodeString(26, '\u0000', 3).intern(), productAlias);
            payload.put(decodeString(29, '\u0000', 5).intern(), MobilityService.sdkVersion);
            payload.put(decodeString(34, (char) 10331, 4).intern(), sensorState.historyKey);
            payload.put(decodeString(38, '\u0000', 10).intern(),
                    String.format(Locale.US, decodeString(48, (char) 62449, 4).intern(), (System.currentTimeMillis() + timezoneOffset) / 1000.0));
            if (locationCode.equalsIgnoreCase(decodeString(52, '\u0000', 19).intern())) {
                payload.put(decodeString(71, '\u0000', 11).intern(), true);
                payload.put(decodeString(82, '\u0000', 18).intern(), 0);
                payload.put(decodeString(100, '\ue253', 10).intern(), decodeString(110, '\u85fa', 1).intern());
            } else {
                payload.put(decodeString(71, '\u0000', 11).intern(), false);
                payload.put(decodeString(82, '\u0000', 18).intern(), (endTime - startTime) / 1000);
                payload.put(decodeString(100, '\ue253', 10).intern(), decodeString(111, '\u6052', 1).intern());
                // Coordinates still at the -1000 sentinel are not compared
                if (sensorState.docked
                        && Double.compare(sensorState.minLatitude, -1000.0) != 0
                        && !(Math.abs(sensorState.minLatitude - -1000.0) <= 0.1)
                        && Double.compare(sensorState.minLongitude, -1000.0) != 0
                        && !(Math.abs(sensorState.minLongitude - -1000.0) <= 0.1)) {
                    Location centerLocation = new Location("");
                    Location clusterLocation = new Location("");
                    centerLocation.setLatitude(sensorState.centerLatitude);
                    centerLocation.setLongitude(sensorState.centerLongitude);
                    clusterLocation.setLatitude(sensorState.minLatitude);
                    clusterLocation.setLongitude(sensorState.minLongitude);
                    float distance = centerLocation.distanceTo(clusterLocation);

                    if (distance < 2000) {
                        payload.put(decodeString(112, '\udc2c', 8).intern(), sensorState.authToken);
                        payload.put(decodeString(120, '\u0000', 8).intern(), sensorState.deviceKey);
                        payload.put(decodeString(128, (char) 15639, 13).intern(), sensorState.regionCode);
                    }
                }
                if (sensorState.predictionMode == 1) {
                    JSONArray predictions = new JSONArray();
                    payload.put(decodeString(141, '\u0000', 14).intern(), predictions);
                    if (algorithmStore.algorithms.contains(Algorithm.NETWORK)) {
                        JSONObject prediction = LocationSummarizer.summarizeNetwork(algorithmStore.database);
                        if (prediction != null) predictions.put(prediction);
                    }
                    if (algorithmStore.algorithms.contains(Algorithm.WIFI)) {
                        JSONObject prediction = LocationSummarizer.summarizeWifi(algorithmStore.database);
                        if (prediction != null) predictions.put(prediction);
                    }
                    if (algorithmStore.algorithms.contains(Algorithm.PRIMARY)) {
                        JSONObject prediction = LocationEstimator.estimateFromPrimary(algorithmStore.database);
                        if (prediction != null) predictions.put(prediction);
                    }
                    if (algorithmStore.algorithms.contains(Algorithm.SECONDARY)) {
                        JSONObject prediction = LocationEstimator.estimateFromSecondary(algorithmStore.database);
                        if (prediction != null) predictions.put(prediction);
                    }
                }
            }
            payload.put(StringPool.pooledText94, (int) (sensorState.centerLatitude * 1000000));
            payload.put(StringPool.pooledText95, (int) (sensorState.centerLongitude * 1000000));
            payload.put(decodeString(155, '\u0000', 12).intern(),
                    String.format(Locale.US, decodeString(48, (char) 62449, 4).intern(), (sensorState.lastRssiTime + timezoneOffset) / 1000.0));
            payload.put(decodeString(167, '\udce4', 8).intern(), sensorState.sleepLabel);
            if (sensorState.ringerMode > 0) {
                checkState = (checkSeed + 103) % 128;
                payload.put(decodeString(175, '\u0000', 8).intern(), sensorState.ringerMode);
            }
            if (sensorState.temperature > 0) {
                payload.put(decodeString(183, '\u0000', 6).intern(), sensorState.temperature);
            }
            payload.put(decodeString(189, '\ua519', 11).intern(),
                    String.format(Locale.US, decodeString(48, (char) 62449, 4).intern(), sensorState.lastRssiTime / 1000.0));
            payload.put(StringPool.pooledText70, sensorState.rssi);
            payload.put(decodeString(200, (char) 13815, 3).intern(), dayOfWeek);
            payload.put(decodeString(203, '\u0000', 4).intern(), hourOfDay);
            String[] pathTokens = sensorState.serverPath.split(decodeString(207, (char) 32070, 1).intern());
            if (pathTokens.length == 2) {
                if (!containsExcludedWord(pathTokens[0])) {
                    checkState = (checkSeed + 117) % 128;
                    payload.put(decodeString(208, '\u0000', 16).intern(), URLEncoder.encode(pathTokens[0], decodeString(224, (char) 61521, 5).intern()));
                    payload.put(decodeString(229, '\u91d6', 15).intern(), URLEncoder.encode(pathTokens[1], decodeString(224, (char) 61521, 5).intern()));
                }
                try {
                    long audioTimestamp = dateFormat.parse(sensorState.audioStatus).getTime();
                    payload.put(decodeString(244, (char) 43890, 16).intern(),
                            String.format(Locale.US, decodeString(48, (char) 62449, 4).intern(), (timezoneOffset + audioTimestamp) / 1000.0));
                } catch (ParseException ignore) {
                }
            }
            payload.put(decodeString(260, '\u5e47', 12).intern(), tripTracker.headingDelta - barometer.baselineValue);
            double altitude;
            if (sensorState.lastProvided.hasAltitude()) {
                checkSeed = (checkState + 59) % 128;
                altitude = sensorState.lastProvided.getAltitude();
            } else {
                altitude = -9999.0;
            }
            payload.put(decodeString(272, '\u0000', 8).intern(), altitude);
            payload.put(decodeString(280, (char) 1644, 9).intern(), removeExcludedWords(sensorState.cellTowerId));
            payload.put(decodeString(289, '\u0000', 17).intern(), sensorState.wifiBssid);
            payload.put(decodeString(306, '\u0000', 20).intern(), sensorState.serverPort);
            payload.put(decodeString(326, '\u0000', 11).intern(), MobilityService.getPrimaryStatus());
            payload.put(decodeString(337, '\u0000', 9).intern(), MobilityService.getSecondaryStatus());
            payload.put(decodeString(346, '\ubd23', 3).intern(), NetworkInfoCollector.getNetworkOperatorInfo(service).name);
            Point lastMainLocation = locationSource.getLastMainLocation();
            payload.put(decodeString(349, (char) 23305, 9).intern(), (int) (lastMainLocation.getLat() * 1000000));
            payload.put(decodeString(358, '\u0000', 10).intern(), (int) (lastMainLocation.getLon() * 1000000));
            payload.put(decodeString(368, '\ub5dd', 3).intern(), ((AccelerometerSample) sensorHub.sensorState.dataByType.get(SensorType.ACCELEROMETER)).valueX);
            payload.put(decodeString(371, '\ueea7', 12).intern(),
                    String.format(Locale.US, decodeString(48, (char) 62449, 4).intern(), ((AccelerometerSample) sensorHub.sensorState.dataByType.get(SensorType.ACCELEROMETER)).timestamp / 1000.0));
            GeoAddress mainAddress = placeMonitor.store.getPrimaryAddress();
            if (mainAddress != null) {
                payload.put(decodeString(383, '\u9416', 16).intern(), mainAddress.country);
                payload.put(decodeString(399, '\u0000', 17).intern(), mainAddress.getCountryCode());
                payload.put(decodeString(416, '\u0000', 12).intern(), mainAddress.getAdminArea());
                payload.put(decodeString(428, '\u0000', 9).intern(), mainAddress.subArea);
                payload.put(decodeString(437, (char) 52664, 17).intern(), mainAddress.city);
                payload.put(decodeString(454, (char) 4040, 15).intern(), mainAddress.getSubLocality());
                payload.put(decodeString(469, '\u0000', 12).intern(), mainAddress.street);
                payload.put(decodeString(481, (char) 8465, 20).intern(), mainAddress.getPostalCode());
            }
            Point lastLocation = locationSource.getLastLocation();
            payload.put(decodeString(501, (char) 32688, 9).intern(), (int) (lastLocation.getLat() * 1000000));
            payload.put(decodeString(510, '\u0000', 10).intern(), (int) (lastLocation.getLon() * 1000000));
            GeoAddress platformAddress = placeMonitor.store.getSecondaryAddress();
            if (platformAddress != null) {
                payload.put(decodeString(520, '\u0000', 18).intern(), platformAddress.country);
                payload.put(decodeString(538, '\u0000', 19).intern(), platformAddress.getCountryCode());
                payload.put(decodeString(557, '\u0000', 14).intern(), platformAddress.getAdminArea());
                payload.put(decodeString(571, '\u0000', 11).intern(), platformAddress.subArea);
                payload.put(decodeString(582, '\u0000', 19).intern(), platformAddress.city);
                payload.put(decodeString(601, '\u0000', 17).intern(), platformAddress.getSubLocality());
                payload.put(decodeString(618, (char) 16313, 14).intern(), platformAddress.street);
                payload.put(decodeString(632, '\u0000', 22).intern(), platformAddress.getPostalCode());
            }
        } catch (JSONException | UnsupportedEncodingException ignore) {
        }
        return payload;
    }

    // XOR-decodes a slice of the encoded character table
    private static String decodeString(
            int offset,
            char key,
            int length
    ) {
        char[] chars = new char[length];
        int i = 0;
        while (i < length) {
            chars[i] = (char) (key ^ encodedChars[offset + i] ^ i * xorKey);
            i++;
        }
        return new String(chars);
    }

    private static boolean containsExcludedWord(String text) {
        for (String word : excludedWords) {
            if (text.toLowerCase().contains(word)) {
                return true;
            }
        }
        return false;
    }

    private static String removeExcludedWords(String input) {
        String modifiedString = input;
        String[] words = input.split(decodeString(654, '\u0000', 2).intern());
        for (String word : words) {
            for (String excludedWord : excludedWords) {
                if (word.toLowerCase().contains(excludedWord)) {
                    modifiedString = modifiedString.replace(word, "");
                }
            }
        }
        return modifiedString;
    }

}
