package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;

import android.location.Location;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

public final class SettingsLoader {
    private static long keySeed;
    private static char[] keyChars;
    private static int stepCounter;
    private static int loopCounter;

    static  {
        SettingsLoader.initKeys();
        stepCounter = 0;
        loopCounter = 1;
    }

    public static void loadServerUrls(SensorState state, SettingsStore store) {
        String tokenParamKey = SettingsLoader.decodeString(20, '\0', 0).intern();
        String tokenParamDefault = SettingsLoader.decodeString(13, '\u3af2', 20).intern();
        state.tokenParam = store.properties.getProperty(tokenParamKey) == null ? tokenParamDefault : store.properties.getProperty(tokenParamKey);
        String apiBaseKey = SettingsLoader.decodeString(17, '\uaf2a', 33).intern();
        String apiBaseDefault = SettingsLoader.decodeString(31, '\0', 50).intern();
        state.apiBase = store.properties.getProperty(apiBaseKey) == null ? apiBaseDefault : store.properties.getProperty(apiBaseKey);
        String endpointPathKey = SettingsLoader.decodeString(14, '\ua731', 81).intern();
        String endpointPathDefault = SettingsLoader.decodeString(13, '\0', 95).intern();
        state.endpointPath = store.properties.getProperty(endpointPathKey) == null ? endpointPathDefault : store.properties.getProperty(endpointPathKey);
        String apiKeyKey = SettingsLoader.decodeString(19, '\0', 108).intern();
        String apiKeyDefault = SettingsLoader.decodeString(31, '\0', 127).intern();
        state.apiKey = store.properties.getProperty(apiKeyKey) == null ? apiKeyDefault : store.properties.getProperty(apiKeyKey);
        String sessionPathKey = SettingsLoader.decodeString(21, '\u9c22', 158).intern();
        String sessionPathDefault = SettingsLoader.decodeString(14, '\0', 179).intern();
        state.sessionPath = store.properties.getProperty(sessionPathKey) == null ? sessionPathDefault : store.properties.getProperty(sessionPathKey);
        String hostNameKey = SettingsLoader.decodeString(17, '\uaf23', 193).intern();
        String hostNameDefault = SettingsLoader.decodeString(14, '\u5d45', 210).intern();
        state.hostName = store.properties.getProperty(hostNameKey) == null ? hostNameDefault : store.properties.getProperty(hostNameKey);
        String refererKey = SettingsLoader.decodeString(27, '\0', 224).intern();
        String refererDefault = SettingsLoader.decodeString(31, '\u82af', 251).intern();
        state.referer = store.properties.getProperty(refererKey) == null ? refererDefault : store.properties.getProperty(refererKey);
        String networkTypeKey = SettingsLoader.decodeString(25, '\ud80d', 282).intern();
        String networkTypeDefault = SettingsLoader.decodeString(33, '\u17cd', 307).intern();
        state.networkType = store.properties.getProperty(networkTypeKey) == null ? networkTypeDefault : store.properties.getProperty(networkTypeKey);
        String deviceModelKey = SettingsLoader.decodeString(26, '\ub151', 340).intern();
        String deviceModelDefault = SettingsLoader.decodeString(33, '\uf9f4', 366).intern();
        state.deviceModel = store.properties.getProperty(deviceModelKey) == null ? deviceModelDefault : store.properties.getProperty(deviceModelKey);
        String accountTokenKey = SettingsLoader.decodeString(31, '\u12d8', 399).intern();
        String accountTokenDefault = SettingsLoader.decodeString(33, '\0', 430).intern();
        state.accountToken = store.properties.getProperty(accountTokenKey) == null ? accountTokenDefault : store.properties.getProperty(accountTokenKey);
        String manufacturerKey = SettingsLoader.decodeString(26, '\0', 463).intern();
        state.manufacturer = store.properties.getProperty(manufacturerKey) == null ? "" : store.properties.getProperty(manufacturerKey);
        String providerNameKey = SettingsLoader.decodeString(21, '\0', 489).intern();
        String providerNameDefault = SettingsLoader.decodeString(33, '\0', 510).intern();
        state.providerName = store.properties.getProperty(providerNameKey) == null ? providerNameDefault : store.properties.getProperty(providerNameKey);
        String localeKey = SettingsLoader.decodeString(22, '\0', 543).intern();
        String localeDefault = SettingsLoader.decodeString(33, '\0', 565).intern();
        state.locale = store.properties.getProperty(localeKey) == null ? localeDefault : store.properties.getProperty(localeKey);
        String appVersionKey = SettingsLoader.decodeString(20, '\0', 598).intern();
        String appVersionDefault = SettingsLoader.decodeString(40, '\ub39b', 618).intern();
        state.appVersion = store.properties.getProperty(appVersionKey) == null ? appVersionDefault : store.properties.getProperty(appVersionKey);
        String osVersionKey = SettingsLoader.decodeString(19, '\0', 658).intern();
        String osVersionDefault = SettingsLoader.decodeString(40, '\uc3d2', 677).intern();
        state.osVersion = store.properties.getProperty(osVersionKey) == null ? osVersionDefault : store.properties.getProperty(osVersionKey);
        String deviceIdKey = SettingsLoader.decodeString(18, '\0', 717).intern();
        String deviceIdDefault = SettingsLoader.decodeString(33, '\u4f8d', 735).intern();
        state.deviceId = store.properties.getProperty(deviceIdKey) == null ? deviceIdDefault : store.properties.getProperty(deviceIdKey);
        String trackerKey = SettingsLoader.decodeString(40, '\0', 768).intern();
        String trackerDefault = SettingsLoader.decodeString(34, '\udaec', 808).intern();
        state.tracker = store.properties.getProperty(trackerKey) == null ? trackerDefault : store.properties.getProperty(trackerKey);
        HttpHelper.setTokenParam(state.tokenParam);
        HttpHelper.setSessionPath(state.sessionPath);
        HttpHelper.setApiKey(state.apiKey);
        HttpHelper.setEndpointPath(state.endpointPath);
        HttpHelper.setHostName(state.hostName);
        HttpHelper.setApiBase(state.apiBase);
        HttpHelper.setReferer(state.referer);
        HttpHelper.setPathSuffix(state.networkType);
        HttpHelper.init();
        HttpHelper.setDeviceId(state.deviceId);
        HttpHelper.setTracker(state.tracker);
    }

    public static void loadSettings(SensorState state, SettingsStore store) {
        String lastRouteTimeKey = SettingsLoader.decodeString(13, '\0', 842).intern();
        state.lastRouteTime = store.getLong(lastRouteTimeKey, 0);
        String lastStepTimeKey = SettingsLoader.decodeString(28, '\ub263', 855).intern();
        state.lastStepTime = store.getLong(lastStepTimeKey, 0);
        String fixCountKey = SettingsLoader.decodeString(27, '\0', 883).intern();
        state.fixCount = store.getInt(fixCountKey, 0);
        String cellIdKey = SettingsLoader.decodeString(31, '\u46d2', 910).intern();
        state.cellId = store.getInt(cellIdKey, 0);
        String lastLngKey = SettingsLoader.decodeString(27, '\0', 941).intern();
        state.lastLng = store.getFloat(lastLngKey, -1000f).floatValue();
        String lastLatKey = SettingsLoader.decodeString(28, '\0', 968).intern();
        state.lastLat = store.getFloat(lastLatKey, -1000f).floatValue();
        String fixQualityKey = SettingsLoader.decodeString(32, '\u0cf2', 996).intern();
        state.fixQuality = store.getInt(fixQualityKey, -1);
        String speedMsKey = SettingsLoader.decodeString(20, '\u23c6', 1028).intern();
        state.speedMs = store.getInt(speedMsKey, -9999);
        String minAccuracyKey = SettingsLoader.decodeString(16, '\u99f0', 1048).intern();
        state.minAccuracy = store.getFloat(minAccuracyKey, -1000f).floatValue();
        String maxAccuracyKey = SettingsLoader.decodeString(17, '\0', 1064).intern();
        state.maxAccuracy = store.getFloat(maxAccuracyKey, -1000f).floatValue();
        String gateCountKey = SettingsLoader.decodeString(18, '\u3d1a', 1081).intern();
        state.gateCount = store.getInt(gateCountKey, 0);
        String labelKey = SettingsLoader.decodeString(16, '\u4856', 1099).intern();
        state.label = store.properties.getProperty(labelKey) == null ? "" : store.properties.getProperty(labelKey);
        String lastSampleTimeKey = SettingsLoader.decodeString(27, '\u5fd2', 1115).intern();
        state.lastSampleTime = store.getLong(lastSampleTimeKey, 0);
        String movingKey = SettingsLoader.decodeString(39, '\0', 1142).intern();
        state.moving = store.getBoolean(movingKey, false);
        String sampleTagKey = SettingsLoader.decodeString(20, '\0', 1181).intern();
        state.sampleTag = store.properties.getProperty(sampleTagKey) == null ? "" : store.properties.getProperty(sampleTagKey);
        String distanceKey = SettingsLoader.decodeString(21, '\u9a05', 1201).intern();
        state.distance = store.getDouble(distanceKey, -1000.0);
        String totalDistanceKey = SettingsLoader.decodeString(21, '\0', 1222).intern();
        state.totalDistance = store.getDouble(totalDistanceKey, -1000.0);
        String invalidValueKey = SettingsLoader.decodeString(21, '\0', 1243).intern();
        state.invalidValue = store.getDouble(invalidValueKey, -9999.0);
        String routeIdKey = SettingsLoader.decodeString(22, '\u8c07', 1264).intern();
        state.routeId = store.properties.getProperty(routeIdKey) == null ? "" : store.properties.getProperty(routeIdKey);
        String sleepStateChangedKey = SettingsLoader.decodeString(32, '\ub2f8', 1286).intern();
        state.sleepStateChanged = store.getBoolean(sleepStateChangedKey, false);
        String sleepStateKey = SettingsLoader.decodeString(30, '\u8192', 1318).intern();
        state.sleepState = store.getInt(sleepStateKey, 1000000);
        String sleepStartTimeKey = SettingsLoader.decodeString(26, '\u8c57', 1348).intern();
        state.sleepStartTime = store.getLong(sleepStartTimeKey, 1000000);
        String lastInterruptTimeKey = SettingsLoader.decodeString(31, '\ufcb6', 1374).intern();
        state.lastInterruptTime = store.getLong(lastInterruptTimeKey, 20);
        String motionLevelKey = SettingsLoader.decodeString(39, '\0', 1405).intern();
        state.motionLevel = store.getInt(motionLevelKey, 5);
        String wakeCountKey = SettingsLoader.decodeString(24, '\u9d37', 1444).intern();
        state.wakeCount = store.getInt(wakeCountKey, 40);
        String steadyCountKey = SettingsLoader.decodeString(49, '\0', 1468).intern();
        state.steadyCount = store.getInt(steadyCountKey, 85);
        String interruptCountKey = SettingsLoader.decodeString(29, '\0', 1517).intern();
        state.interruptCount = store.getInt(interruptCountKey, 10);
        String runCountKey = SettingsLoader.decodeString(23, '\u0f26', 1546).intern();
        state.runCount = store.getInt(runCountKey, 20);
        String walkCountKey = SettingsLoader.decodeString(20, '\u10ee', 1569).intern();
        state.walkCount = store.getInt(walkCountKey, 50);
        String stairCountKey = SettingsLoader.decodeString(49, '\ue421', 1589).intern();
        state.stairCount = store.getInt(stairCountKey, 75);
        String vehicleCountKey = SettingsLoader.decodeString(39, '\ue567', 1638).intern();
        state.vehicleCount = store.getInt(vehicleCountKey, 3);
        String steadySinceKey = SettingsLoader.decodeString(47, '\0', 1677).intern();
        state.steadySince = store.getLong(steadySinceKey, 10000);
        String commandTimeKey = SettingsLoader.decodeString(31, '\0', 1724).intern();
        state.commandTime = store.getLong(commandTimeKey, 120000);
        String responseTimeKey = SettingsLoader.decodeString(26, '\0', 1755).intern();
        state.responseTime = store.getLong(responseTimeKey, 86400000);
        String disconnectTimeKey = SettingsLoader.decodeString(32, '\0', 1781).intern();
        state.disconnectTime = store.getLong(disconnectTimeKey, 14400000);
        String commandSentKey = SettingsLoader.decodeString(24, '\ucb78', 1813).intern();
        state.commandSent = store.getBoolean(commandSentKey, false);
        String uptimeKey = SettingsLoader.decodeString(19, '\udbcd', 1837).intern();
        state.uptime = store.getLong(uptimeKey, 0);
        String darkRoomKey = SettingsLoader.decodeString(25, '\0', 1856).intern();
        state.darkRoom = store.getBoolean(darkRoomKey, false);
        String lastLightTimeKey = SettingsLoader.decodeString(20, '\0', 1881).intern();
        state.lastLightTime = store.getLong(lastLightTimeKey, 0);
        String lightLevelKey = SettingsLoader.decodeString(24, '\u4fb5', 1901).intern();
        state.lightLevel = store.getInt(lightLevelKey, 0);
        String errorCountKey = SettingsLoader.decodeString(22, '\uaf1a', 1925).intern();
        state.errorCount = store.getInt(errorCountKey, 0);
        String connectTimeKey = SettingsLoader.decodeString(26, '\u9673', 1947).intern();
        state.connectTime = store.getLong(connectTimeKey, 0);
        String reconnectCountKey = SettingsLoader.decodeString(18, '\0', 1973).intern();
        state.reconnectCount = store.getInt(reconnectCountKey, -1);
        String responseCodeKey = SettingsLoader.decodeString(26, '\0', 1991).intern();
        state.responseCode = store.getInt(responseCodeKey, 0);
        String predictionModeKey = SettingsLoader.decodeString(35, '\0', 2017).intern();
        state.predictionMode = store.getLong(predictionModeKey, 0);
        String audioModeKey = SettingsLoader.decodeString(29, '\u336f', 2052).intern();
        state.audioMode = store.properties.getProperty(audioModeKey) == null ? "" : store.properties.getProperty(audioModeKey);
        String lastWeatherKey = SettingsLoader.decodeString(33, '\0', 2081).intern();
        state.lastWeather = store.properties.getProperty(lastWeatherKey) == null ? "" : store.properties.getProperty(lastWeatherKey);
        String soundLevelKey = SettingsLoader.decodeString(29, '\0', 2114).intern();
        state.soundLevel = store.getInt(soundLevelKey, 8000);
        String previousLatKey = SettingsLoader.decodeString(24, '\u043e', 2143).intern();
        float previousLat = store.getFloat(previousLatKey, -1000f).floatValue();
        String previousLngKey = SettingsLoader.decodeString(24, '\0', 2167).intern();
        float previousLng = store.getFloat(previousLngKey, -1000f).floatValue();
        String previousAccuracyKey = SettingsLoader.decodeString(24, '\u9558', 2191).intern();
        float previousAccuracy = store.getFloat(previousAccuracyKey, -1f).floatValue();
        String previousAltitudeKey = SettingsLoader.decodeString(24, '\0', 2215).intern();
        double previousAltitude = store.getDouble(previousAltitudeKey, -9999.0);
        // -1000 marks a coordinate that was never stored
        switch(previousLat == -1000f ? 1 : 0) {
            case 0: {
                int next = SettingsLoader.loopCounter + 43;
                SettingsLoader.stepCounter = next % 128;
                if(previousLng != -1000f) {
                    state.previousFix = new Location(SettingsLoader.decodeString(8, '\0', 2239).intern());
                    state.previousFix.setLatitude(previousLat);
                    state.previousFix.setLongitude(previousLng);
                    state.previousFix.setAccuracy(previousAccuracy);
                    state.previousFix.setAltitude(previousAltitude);
                }
                break;
            }
            default: {
                break;
            }
        }
        String fixLatKey = SettingsLoader.decodeString(24, '\0', 2247).intern();
        float fixLat = store.getFloat(fixLatKey, -1000f).floatValue();
        String fixLngKey = SettingsLoader.decodeString(24, '\0', 2271).intern();
        float fixLng = store.getFloat(fixLngKey, -1000f).floatValue();
        String fixAccuracyKey = SettingsLoader.decodeString(24, '\u90d6', 2295).intern();
        float fixAccuracy = store.getFloat(fixAccuracyKey, -1f).floatValue();
        switch(fixLat == -1000f ? 1 : 0) {
            case 0: {
                int next = SettingsLoader.loopCounter + 121;
                SettingsLoader.stepCounter = next % 128;
                if(fixLng != -1000f) {
                    state.lastFix = new Location(SettingsLoader.decodeString(8, '\0', 2239).intern());
                    state.lastFix.setLatitude(fixLat);
                    state.lastFix.setLongitude(fixLng);
                    state.lastFix.setAccuracy(fixAccuracy);
                }
                break;
            }
            default: {
                break;
            }
        }
        String enabledKey = SettingsLoader.decodeString(18, '\ubf17', 2319).intern();
        state.enabled = store.getBoolean(enabledKey, true);
        String stateKey = SettingsLoader.decodeString(17, '\u6b1e', 2337).intern();
        state.state = store.getInt(stateKey, 0);
        String keepAliveKey = SettingsLoader.decodeString(24, '\0', 2354).intern();
        state.keepAlive = store.getLong(keepAliveKey, 0);
        String windowStartKey = SettingsLoader.decodeString(25, '\0', 2378).intern();
        state.windowStart = store.getLong(windowStartKey, 0);
        String timeoutKey = SettingsLoader.decodeString(13, '\0', 2403).intern();
        state.timeout = store.getLong(timeoutKey, 0);
        String deadlineKey = SettingsLoader.decodeString(16, '\uf3b5', 2416).intern();
        state.deadline = store.getLong(deadlineKey, 0);
        String elapsedKey = SettingsLoader.decodeString(24, '\0', 2432).intern();
        state.elapsed = store.getLong(elapsedKey, 0);
        String lastTickKey = SettingsLoader.decodeString(24, '\ua45d', 2456).intern();
        state.lastTick = store.getLong(lastTickKey, 0);
        String tickCountKey = SettingsLoader.decodeString(14, '\0', 2480).intern();
        state.tickCount = store.getLong(tickCountKey, 0);
        String windowEndKey = SettingsLoader.decodeString(16, '\u02a7', 2494).intern();
        state.windowEnd = store.getLong(windowEndKey, 0);
        String intervalMsKey = SettingsLoader.decodeString(18, '\0', 2510).intern();
        state.intervalMs = store.getLong(intervalMsKey, 0);
        String intervalMsKeyAgain = SettingsLoader.decodeString(18, '\0', 2510).intern();
        state.intervalMs = store.getLong(intervalMsKeyAgain, 0);
        String pollMsKey = SettingsLoader.decodeString(22, '\0', 2528).intern();
        state.pollMs = store.getLong(pollMsKey, 0);
        String hasTrackKey = SettingsLoader.decodeString(12, '\0', 2550).intern();
        state.hasTrack = store.getBoolean(hasTrackKey, false);
        String gatedKey = SettingsLoader.decodeString(18, '\0', 2562).intern();
        state.gated = Boolean.valueOf(store.properties.getProperty(gatedKey));
        String lastChangeTimeKey = SettingsLoader.decodeString(15, '\0', 2580).intern();
        state.lastChangeTime = store.getLong(lastChangeTimeKey, 0);
        String lastWakeTimeKey = SettingsLoader.decodeString(15, '\u725a', 2595).intern();
        state.lastWakeTime = store.getLong(lastWakeTimeKey, 0);
        String lastStateChangeKey = SettingsLoader.decodeString(17, '\0', 2610).intern();
        state.lastStateChange = store.getLong(lastStateChangeKey, 0);
        String restartCountKey = SettingsLoader.decodeString(19, '\u3065', 2627).intern();
        state.restartCount = store.getInt(restartCountKey, 0);
        String lastMoveTimeKey = SettingsLoader.decodeString(24, '\0', 2646).intern();
        state.lastMoveTime = store.getLong(lastMoveTimeKey, 0);
        String sampleIndexKey = SettingsLoader.decodeString(31, '\u135a', 2670).intern();
        state.sampleIndex = store.getInt(sampleIndexKey, 0);
        String lapCountKey = SettingsLoader.decodeString(35, '\u5539', 2701).intern();
        state.lapCount = store.getInt(lapCountKey, 0);
        String shakeCountKey = SettingsLoader.decodeString(37, '\u3794', 2736).intern();
        state.shakeCount = store.getInt(shakeCountKey, 0);
        String rotationCountKey = SettingsLoader.decodeString(44, '\0', 2773).intern();
        state.rotationCount = store.getInt(rotationCountKey, 0);
        String tiltCountKey = SettingsLoader.decodeString(35, '\0', 2817).intern();
        state.tiltCount = store.getInt(tiltCountKey, 0);
        String nextDueKey = SettingsLoader.decodeString(15, '\u0385', 2852).intern();
        state.nextDue = store.getLong(nextDueKey, 0);
        String lastDueKey = SettingsLoader.decodeString(22, '\u32e6', 2867).intern();
        state.lastDue = store.getLong(lastDueKey, 0);
        String lastCheckTimeKey = SettingsLoader.decodeString(13, '\u0d95', 2889).intern();
        state.lastCheckTime = store.getLong(lastCheckTimeKey, 0);
        String lagMsKey = SettingsLoader.decodeString(17, '\u67d4', 2902).intern();
        state.lagMs = store.getLong(lagMsKey, 0);
        String sinceStartKey = SettingsLoader.decodeString(18, '\ue374', 2919).intern();
        state.sinceStart = store.getLong(sinceStartKey, 0);
        String rateLimitKey = SettingsLoader.decodeString(12, '\u6b74', 2937).intern();
        state.rateLimit = store.getLong(rateLimitKey, 3);
        String lastFixAgeKey = SettingsLoader.decodeString(21, '\u4e60', 2949).intern();
        state.lastFixAge = store.getLong(lastFixAgeKey, -1);
        String accuracyClassKey = SettingsLoader.decodeString(20, '\0', 2970).intern();
        state.accuracyClass = store.getInt(accuracyClassKey, 4);
        String dwellStartKey = SettingsLoader.decodeString(39, '\0', 2990).intern();
        state.dwellStart = store.getLong(dwellStartKey, 0);
        String dwellEndKey = SettingsLoader.decodeString(39, '\0', 3029).intern();
        state.dwellEnd = store.getLong(dwellEndKey, 0);
        String dwellTotalKey = SettingsLoader.decodeString(34, '\uf5b1', 3068).intern();
        state.dwellTotal = store.getLong(dwellTotalKey, 0);
        String placeCategoryKey = SettingsLoader.decodeString(17, '\u61de', 3102).intern();
        state.placeCategory = store.properties.getProperty(placeCategoryKey) == null ? null : store.properties.getProperty(placeCategoryKey);
        String stepCountKey = SettingsLoader.decodeString(15, '\u12e8', 3119).intern();
        state.stepCount = store.getInt(stepCountKey, 0);
    }

    // Decodes a string from the key table by XOR with the position-scaled seed and the given key
    private static String decodeString(int len, char key, int offset) {
        char[] tmp = new char[len];
        int i = 0;
        while(true) {
            switch(i < len ? 0 : 1) {
                case 1: {
                    return new String(tmp);
                }
                default: {
                    tmp[i] = (char)(SettingsLoader.keyChars[offset + i] ^ i * SettingsLoader.keySeed ^ key);
                    ++i;
                    continue;
                }
            }
        }
    }

    public static void loadLocationSettings(SensorState state, SettingsStore store) {
        String sessionIndexKey = SettingsLoader.decodeString(18, '\u22ba', 3134).intern();
        state.sessionIndex = store.getInt(sessionIndexKey, 0);
        String gpsStatusKey = SettingsLoader.decodeString(35, '\u8b34', 3152).intern();
        state.gpsStatus = store.properties.getProperty(gpsStatusKey) == null ? "" : store.properties.getProperty(gpsStatusKey);
        String networkStatusKey = SettingsLoader.decodeString(31, '\u3d9f', 3187).intern();
        state.networkStatus = store.properties.getProperty(networkStatusKey) == null ? "" : store.properties.getProperty(networkStatusKey);
        String sensorStatusKey = SettingsLoader.decodeString(27, '\u4026', 3218).intern();
        state.sensorStatus = store.properties.getProperty(sensorStatusKey) == null ? "" : store.properties.getProperty(sensorStatusKey);
        String audioStatusKey = SettingsLoader.decodeString(39, '\u755a', 3245).intern();
        state.audioStatus = store.properties.getProperty(audioStatusKey) == null ? "" : store.properties.getProperty(audioStatusKey);
        String cameraStatusKey = SettingsLoader.decodeString(27, '\0', 3284).intern();
        state.cameraStatus = store.properties.getProperty(cameraStatusKey) == null ? "" : store.properties.getProperty(cameraStatusKey);
        String cellTowerIdKey = SettingsLoader.decodeString(27, '\0', 3311).intern();
        state.cellTowerId = store.properties.getProperty(cellTowerIdKey) == null ? "" : store.properties.getProperty(cellTowerIdKey);
        String wifiBssidKey = SettingsLoader.decodeString(33, '\0', 3338).intern();
        state.wifiBssid = store.properties.getProperty(wifiBssidKey) == null ? "" : store.properties.getProperty(wifiBssidKey);
        String sleepLabelKey = SettingsLoader.decodeString(37, '\uecdd', 3371).intern();
        state.sleepLabel = store.properties.getProperty(sleepLabelKey) == null ? "" : store.properties.getProperty(sleepLabelKey);
        String ringerModeKey = SettingsLoader.decodeString(36, '\ufb40', 3408).intern();
        state.ringerMode = store.getInt(ringerModeKey, 0);
        String temperatureKey = SettingsLoader.decodeString(31, '\ua326', 3444).intern();
        state.temperature = store.getFloat(temperatureKey, 0f).floatValue();
        String centerLatitudeKey = SettingsLoader.decodeString(24, '\ue747', 3475).intern();
        state.centerLatitude = store.getDouble(centerLatitudeKey, -1000.0);
        String centerLongitudeKey = SettingsLoader.decodeString(25, '\u227f', 3499).intern();
        state.centerLongitude = store.getDouble(centerLongitudeKey, -1000.0);
        String snrKey = SettingsLoader.decodeString(29, '\u8551', 3524).intern();
        state.snr = store.getDouble(snrKey, -9999.0);
        String rssiKey = SettingsLoader.decodeString(29, '\u1d47', 3553).intern();
        state.rssi = store.getInt(rssiKey, 0);
        String lastRssiTimeKey = SettingsLoader.decodeString(33, '\u39b3', 3582).intern();
        state.lastRssiTime = store.getLong(lastRssiTimeKey, 0);
        String serverHostKey = SettingsLoader.decodeString(31, '\u8dd3', 3615).intern();
        state.serverHost = store.properties.getProperty(serverHostKey) == null ? "" : store.properties.getProperty(serverHostKey);
        String serverPathKey = SettingsLoader.decodeString(26, '\0', 3646).intern();
        state.serverPath = store.properties.getProperty(serverPathKey) == null ? "" : store.properties.getProperty(serverPathKey);
        String serverPortKey = SettingsLoader.decodeString(31, '\uac4f', 3672).intern();
        state.serverPort = store.getInt(serverPortKey, 0);
        String authTokenKey = SettingsLoader.decodeString(28, '\ue186', 3703).intern();
        state.authToken = store.properties.getProperty(authTokenKey) == null ? "" : store.properties.getProperty(authTokenKey);
        String deviceKeyKey = SettingsLoader.decodeString(28, '\0', 3731).intern();
        state.deviceKey = store.properties.getProperty(deviceKeyKey) == null ? "" : store.properties.getProperty(deviceKeyKey);
        String regionCodeKey = SettingsLoader.decodeString(29, '\0', 3759).intern();
        state.regionCode = store.properties.getProperty(regionCodeKey) == null ? "" : store.properties.getProperty(regionCodeKey);
        String minLatitudeKey = SettingsLoader.decodeString(27, '\uae48', 3788).intern();
        state.minLatitude = store.getDouble(minLatitudeKey, -1000.0);
        String minLongitudeKey = SettingsLoader.decodeString(27, '\u302f', 3815).intern();
        state.minLongitude = store.getDouble(minLongitudeKey, -1000.0);
        PlaceCounter placeCounter = PlaceCounter.getInstance();
        // Rebuilds the per-name counters from the stored list of name/count pairs
        parseCounts:
        switch(TextUtils.isEmpty(state.serverHost) ? 0 : 1) {
            case 0: {
                break;
            }
            default: {
                String serverHost = state.serverHost;
                placeCounter.counts = new HashMap<String, Integer>();
                String[] entries = serverHost.split(PlaceCounter.decodeString("").intern());
                int index = 0;
                while(true) {
                    switch(index >= entries.length ? 1 : 0) {
                        case 0: {
                            String[] pair = entries[index].split(PlaceCounter.decodeString("").intern());
                            switch(pair.length != 2 ? 63 : 55) {
                                case 55: {
                                    placeCounter.counts.put(URLDecoder.decode(pair[0]), Integer.valueOf(pair[1]));
                                }
                            }
                            ++index;
                            continue;
                        }
                        default: {
                            break parseCounts;
                        }
                    }
                }
            }
        }
        String geofenceActiveKey = SettingsLoader.decodeString(27, '\u34a4', 3842).intern();
        state.geofenceActive = store.getBoolean(geofenceActiveKey, false);
        String geofenceIdKey = SettingsLoader.decodeString(17, '\u6fc3', 3869).intern();
        state.geofenceId = store.getInt(geofenceIdKey, 0);
        String geofenceNameKey = SettingsLoader.decodeString(23, '\0', 3886).intern();
        state.geofenceName = store.properties.getProperty(geofenceNameKey) == null ? "" : store.properties.getProperty(geofenceNameKey);
        String placeNameKey = SettingsLoader.decodeString(22, '\0', 3909).intern();
        state.placeName = store.properties.getProperty(placeNameKey) == null ? "" : store.properties.getProperty(placeNameKey);
        String placeIdKey = SettingsLoader.decodeString(23, '\0', 3931).intern();
        state.placeId = store.getInt(placeIdKey, -1);
        String visitCountKey = SettingsLoader.decodeString(21, '\0', 3954).intern();
        state.visitCount = store.getInt(visitCountKey, -1);
        String placeTypeKey = SettingsLoader.decodeString(18, '\uebd2', 3975).intern();
        state.placeType = store.getInt(placeTypeKey, -1);
        String placeLabelKey = SettingsLoader.decodeString(22, '\0', 3993).intern();
        state.placeLabel = store.properties.getProperty(placeLabelKey) == null ? "" : store.properties.getProperty(placeLabelKey);
        String historyNoteKey = SettingsLoader.decodeString(3, '\ueb21', 4015).intern();
        state.historyNote = store.properties.getProperty(historyNoteKey) == null ? "" : store.properties.getProperty(historyNoteKey);
        String historyStartKey = SettingsLoader.decodeString(25, '\0', 4018).intern();
        state.historyStart = store.getLong(historyStartKey, 0);
        String segmentOpenKey = SettingsLoader.decodeString(27, '\uffda', 4043).intern();
        state.segmentOpen = store.getBoolean(segmentOpenKey, false);
        String segmentClosedKey = SettingsLoader.decodeString(31, '\0', 4070).intern();
        state.segmentClosed = store.getBoolean(segmentClosedKey, false);
        String segmentStartKey = SettingsLoader.decodeString(13, '\0', 4101).intern();
        state.segmentStart = store.getLong(segmentStartKey, 0);
        String segmentEndKey = SettingsLoader.decodeString(13, '\0', 4114).intern();
        state.segmentEnd = store.getLong(segmentEndKey, 0);
        String historyKey = SettingsLoader.decodeString(25, '\0', 4127).intern();
        String historyData = store.properties.getProperty(historyKey) == null ? "" : store.properties.getProperty(historyKey);
        String historyLogMessage = SettingsLoader.decodeString(43, '\0', 4152).intern();
        LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, historyLogMessage, historyData);
        // Each entry holds latitude, longitude, accuracy and time; a malformed number discards the whole history
        parseHistory:
        switch(TextUtils.isEmpty(historyData) ? 24 : 15) {
            case 15: {
                try {
                    String[] entries = historyData.split(SettingsLoader.decodeString(1, '\u27de', 4195).intern());
                    int count = entries.length;
                    int index = 0;
                    Location location = null;
                    while(true) {
                        switch(index >= count ? 42 : 56) {
                            case 56: {
                                String[] parts = entries[index].split(SettingsLoader.decodeString(1, '\ue580', 4196).intern());
                                switch(parts.length != 4 ? 1 : 0) {
                                    case 0: {
                                        int next = SettingsLoader.stepCounter + 37;
                                        SettingsLoader.loopCounter = next % 128;
                                        location = new Location("");
                                        location.setLatitude(Double.parseDouble(parts[0]));
                                        location.setLongitude(Double.parseDouble(parts[1]));
                                        location.setAccuracy(Float.parseFloat(parts[2]));
                                        location.setTime(Long.parseLong(parts[3]));
                                        state.history.add(location);
                                        break;
                                    }
                                }
                                ++index;
                                continue;
                            }
                            default: {
                                switch((location == null ? 7 : 5)) {
                                    case 5: {
                                        state.cachedFix = location;
                                    }
                                }
                                break parseHistory;
                            }
                        }
                    }
                }
                catch(NumberFormatException ex) {
                    state.history.clear();
                    state.cachedFix = null;
                }
                break;
            }
            default: {
                break;
            }
        }
        String lastKnownFixKey = SettingsLoader.decodeString(34, '\ucad9', 4197).intern();
        String[] fixParts = (store.properties.getProperty(lastKnownFixKey) == null ? "" : store.properties.getProperty(lastKnownFixKey)).split(SettingsLoader.decodeString(1, '\ue580', 4196).intern());
        if(fixParts.length == 4) {
            state.lastKnownFix = new Location("");
            state.lastKnownFix.setLatitude(Double.parseDouble(fixParts[0]));
            state.lastKnownFix.setLongitude(Double.parseDouble(fixParts[1]));
            state.lastKnownFix.setAccuracy(Float.parseFloat(fixParts[2]));
            state.lastKnownFix.setTime(Long.parseLong(fixParts[3]));
        }
        else {
            state.lastKnownFix = null;
        }
        String segmentFlagKey = SettingsLoader.decodeString(18, '\0', 4231).intern();
        state.segmentFlag = store.getBoolean(segmentFlagKey, false);
        String batteryStatusKey = SettingsLoader.decodeString(20, '\ubb58', 4249).intern();
        state.batteryStatus = store.properties.getProperty(batteryStatusKey) == null ? "" : store.properties.getProperty(batteryStatusKey);
        String connectivityKey = SettingsLoader.decodeString(26, '\u6f17', 4269).intern();
        state.connectivity = store.properties.getProperty(connectivityKey) == null ? "" : store.properties.getProperty(connectivityKey);
        String logEventsKey = SettingsLoader.decodeString(27, '\ub148', 4295).intern();
        state.logEvents = store.getBoolean(logEventsKey, false);
        String chargingKey = SettingsLoader.decodeString(27, '\0', 4322).intern();
        state.charging = store.getBoolean(chargingKey, false);
        String logSensorKey = SettingsLoader.decodeString(22, '\0', 4349).intern();
        state.logSensor = store.getBoolean(logSensorKey, false);
        String locationEnabledKey = SettingsLoader.decodeString(20, '\0', 4371).intern();
        state.locationEnabled = store.getBoolean(locationEnabledKey, false);
        String roamingKey = SettingsLoader.decodeString(24, '\0', 4391).intern();
        state.roaming = store.getBoolean(roamingKey, false);
        String wifiConnectedKey = SettingsLoader.decodeString(28, '\0', 4415).intern();
        state.wifiConnected = store.getBoolean(wifiConnectedKey, false);
        String logBinaryFormatKey = SettingsLoader.decodeString(21, '\u937a', 4443).intern();
        state.logBinaryFormat = store.getBoolean(logBinaryFormatKey, false);
        String logEnabledKey = SettingsLoader.decodeString(10, '\u9dba', 4464).intern();
        state.logEnabled = store.getBoolean(logEnabledKey, false);
        String logBatchFactorKey = SettingsLoader.decodeString(12, '\u0b8f', 4474).intern();
        state.logBatchFactor = store.getFloat(logBatchFactorKey, 1f).floatValue();
        String logErrorsKey = SettingsLoader.decodeString(26, '\u17bc', 4486).intern();
        state.logErrors = store.getBoolean(logErrorsKey, false);
        String logSleepKey = SettingsLoader.decodeString(18, '\u746e', 4512).intern();
        state.logSleep = store.getBoolean(logSleepKey, false);
        String bluetoothOnKey = SettingsLoader.decodeString(31, '\u509b', 4530).intern();
        state.bluetoothOn = store.getBoolean(bluetoothOnKey, false);
        String logLocationKey = SettingsLoader.decodeString(28, '\u9bce', 4561).intern();
        state.logLocation = store.getBoolean(logLocationKey, false);
        String logBatteryKey = SettingsLoader.decodeString(27, '\0', 4589).intern();
        state.logBattery = store.getBoolean(logBatteryKey, false);
        String logWifiKey = SettingsLoader.decodeString(6, '\0', 4616).intern();
        state.logWifi = store.getBoolean(logWifiKey, false);
        String omitStackTraceKey = SettingsLoader.decodeString(11, '\0', 4622).intern();
        state.omitStackTrace = store.getBoolean(omitStackTraceKey, false);
        String sleepConfirmedKey = SettingsLoader.decodeString(11, '\0', 4633).intern();
        state.sleepConfirmed = store.getBoolean(sleepConfirmedKey, false);
        String wakeLockHeldKey = SettingsLoader.decodeString(17, '\u059f', 4644).intern();
        state.wakeLockHeld = store.getBoolean(wakeLockHeldKey, false);
        String sleepingKey = SettingsLoader.decodeString(24, '\uc251', 4661).intern();
        state.sleeping = store.getBoolean(sleepingKey, false);
        String dockedKey = SettingsLoader.decodeString(28, '\0', 4685).intern();
        state.docked = store.getBoolean(dockedKey, false);
        String omitStackTraceKeyAgain = SettingsLoader.decodeString(11, '\0', 4622).intern();
        state.omitStackTrace = store.getBoolean(omitStackTraceKeyAgain, false);
        String userActiveKey = SettingsLoader.decodeString(27, '\0', 4713).intern();
        state.userActive = store.getBoolean(userActiveKey, false);
        String confidenceKey = SettingsLoader.decodeString(44, '\u4c4c', 4740).intern();
        state.confidence = store.getInt(confidenceKey, 180);
        String idleMinutesKey = SettingsLoader.decodeString(35, '\u7f73', 4784).intern();
        state.idleMinutes = store.getInt(idleMinutesKey, 480);
        String sleepScoreKey = SettingsLoader.decodeString(39, '\0', 4819).intern();
        state.sleepScore = store.getInt(sleepScoreKey, 50);
        String retryCountKey = SettingsLoader.decodeString(38, '\uf372', 4858).intern();
        state.retryCount = store.getInt(retryCountKey, 250);
        ArrayList<ServiceLoggingSettings> filters = new ArrayList<ServiceLoggingSettings>();
        if(!state.batteryStatus.isEmpty()) {
            filters.add(new ServiceLoggingSettings(ServiceLoggingSettings.LogType.b, state.batteryStatus.split(SettingsLoader.decodeString(1, '\u27de', 4195).intern())));
        }

        if(!state.connectivity.isEmpty()) {
            filters.add(new ServiceLoggingSettings(ServiceLoggingSettings.LogType.a, state.connectivity.split(SettingsLoader.decodeString(1, '\u27de', 4195).intern())));
        }

        LogManager filtersLogManager = LogManager.getInstance();
        synchronized(LogManager.lock) {
            filtersLogManager.filters = filters;
        }

        LogManager eventsLogManager = LogManager.getInstance();
        synchronized(LogManager.lock) {
            eventsLogManager.eventsEnabled = state.logEvents;
        }

        LogManager timingLogManager = LogManager.getInstance();
        synchronized(LogManager.lock) {
            timingLogManager.timingEnabled = state.charging;
        }

        LogManager sensorLogManager = LogManager.getInstance();
        synchronized(LogManager.lock) {
            sensorLogManager.sensorEnabled = state.logSensor;
        }

        LogManager gpsLogManager = LogManager.getInstance();
        synchronized(LogManager.lock) {
            gpsLogManager.gpsEnabled = state.roaming;
        }

        LogManager verboseLogManager = LogManager.getInstance();
        synchronized(LogManager.lock) {
            verboseLogManager.verbose = state.wifiConnected;
        }

        LogManager binaryFormatLogManager = LogManager.getInstance();
        synchronized(LogManager.lock) {
            binaryFormatLogManager.binaryFormat = state.logBinaryFormat;
        }

        LogManager.getInstance().setEnabled(state.logEnabled);
        LogManager networkLogManager = LogManager.getInstance();
        synchronized(LogManager.lock) {
            networkLogManager.networkEnabled = state.locationEnabled;
        }

        LogManager batchFactorLogManager = LogManager.getInstance();
        synchronized(LogManager.lock) {
            batchFactorLogManager.batchFactor = state.logBatchFactor;
        }

        LogManager errorsLogManager = LogManager.getInstance();
        synchronized(LogManager.lock) {
            errorsLogManager.errorsEnabled = state.logErrors;
        }

        LogManager sleepLogManager = LogManager.getInstance();
        synchronized(LogManager.lock) {
            sleepLogManager.sleepEnabled = state.logSleep;
        }

        LogManager motionLogManager = LogManager.getInstance();
        synchronized(LogManager.lock) {
            motionLogManager.motionEnabled = state.bluetoothOn;
        }

        LogManager locationLogManager = LogManager.getInstance();
        synchronized(LogManager.lock) {
            locationLogManager.locationEnabled = state.logLocation;
        }

        LogManager batteryLogManager = LogManager.getInstance();
        synchronized(LogManager.lock) {
            batteryLogManager.batteryEnabled = state.logBattery;
        }

        LogManager wifiLogManager = LogManager.getInstance();
        synchronized(LogManager.lock) {
            wifiLogManager.wifiEnabled = state.logWifi;
        }

        LogManager stackTraceLogManager = LogManager.getInstance();
        synchronized(LogManager.lock) {
            stackTraceLogManager.omitStackTrace = state.omitStackTrace;
        }

        HttpHelper.setTokenParam(state.tokenParam);
        HttpHelper.setSessionPath(state.sessionPath);
        HttpHelper.setApiKey(state.apiKey);
        HttpHelper.setEndpointPath(state.endpointPath);
        HttpHelper.setHostName(state.hostName);
        HttpHelper.setApiBase(state.apiBase);
        String routeEnabledKey = SettingsLoader.decodeString(8, '\0', 4896).intern();
        state.routeEnabled = store.getBoolean(routeEnabledKey, true);
        String historyLabelKey = SettingsLoader.decodeString(10, '\u45ad', 4904).intern();
        state.historyLabel = store.properties.getProperty(historyLabelKey) == null ? "" : store.properties.getProperty(historyLabelKey);
        String historyKeyKey = SettingsLoader.decodeString(4, '\u9c6a', 4914).intern();
        state.historyKey = store.properties.getProperty(historyKeyKey) == null ? "" : store.properties.getProperty(historyKeyKey);
    }

    private static void initKeys() {
        SettingsLoader.keyChars = new char[]{};
        SettingsLoader.keySeed = 7241999863139766320L;
    }
}
