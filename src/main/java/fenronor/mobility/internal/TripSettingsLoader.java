package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.usersleepdetection.UserSleepDetection;

import android.location.Location;

/**
 * Loads location, sensor state and miscellaneous fields from a settings store.
 */
public final class TripSettingsLoader {

    private static long xorKey;
    private static char[] keyChars;
    private static int seqCounter;
    private static int seqSaved;

    static {
        initDecoderKeys();
        seqCounter = 0;
        seqSaved = 1;
    }

    /**
     * Set location, sensor state, and misc fields from settings.
     */
    public static void loadConfig(SensorState sensor, SettingsStore store) {

        sensor.dwellMax = store.getLong(de(13,'\u0000',0).intern(), 0);
        String dwellSourceKey = de(12,'\u0000',13).intern();
        sensor.dwellSource = store.properties.getProperty(dwellSourceKey) != null ? store.properties.getProperty(dwellSourceKey) : "";
        sensor.dwelling = store.getBoolean(de(19,'\u388a',25).intern(), false);

        sensor.placeFixTime = store.getLong(de(22,'\u0000',44).intern(), 0);
        LocationTracker.getInstance().needsRefresh = store.getBoolean(de(35,'\u54b9',66).intern(), false);
        LocationTracker.getInstance().triggerTime = sensor.placeFixTime;

        // -1000 marks a coordinate that was never stored
        float pfLat = store.getFloat(de(26,'\u0000',101).intern(), -1000.0F);
        float pfLon = store.getFloat(de(27,'\u0000',127).intern(), -1000.0F);
        float pfAcc = store.getFloat(de(26,'\uefc2',154).intern(), -1.0F);
        long pfTime = store.getLong(de(27,'\u0000',180).intern(), 0);
        switch (pfLat == -1000.0F ? 0 : 1) {
            case 0:
                break;
            default:
                if (pfLon != -1000.0F) {
                    sensor.dwellFix = new Location(de(8,'\u511b',207).intern());
                    sensor.dwellFix.setLatitude(pfLat);
                    sensor.dwellFix.setLongitude(pfLon);
                    sensor.dwellFix.setAccuracy(pfAcc);
                    sensor.dwellFix.setTime(pfTime);
                }
                break;
        }

        float dfLat = store.getFloat(de(19,'\uaa94',215).intern(), -1000.0F);
        float dfLon = store.getFloat(de(20,'\u2a92',234).intern(), -1000.0F);
        float dfAcc = store.getFloat(de(19,'\u0000',254).intern(), -1.0F);
        long dfTime = store.getLong(de(20,'\u0000',273).intern(), 0);
        switch(dfLat == -1000.0F ? 78 : 51) {
            case 51: {
                int next = seqCounter + 33;
                seqSaved = next % 128;
                if(next % 2 == 0) {

                }
                if (dfLon != -1000.0F) {
                    sensor.placeFix = new Location(de(8,'\u511b',207).intern());
                    sensor.placeFix.setLatitude(dfLat);
                    sensor.placeFix.setLongitude(dfLon);
                    sensor.placeFix.setAccuracy(dfAcc);
                    sensor.placeFix.setTime(dfTime);
                }
                break;
            }
            default:
                break;
        }

        float tfLat = store.getFloat(de(18,'\uccb1',293).intern(), -1000.0F);
        float tfLon = store.getFloat(de(19,'\u0000',311).intern(), -1000.0F);
        float tfAcc = store.getFloat(de(18,'\u43f7',330).intern(), -1.0F);
        long tfTime = store.getLong(de(19,'\u0000',348).intern(), 0);
        transitBlock:
        switch(tfLat == -1000.0F ? 0 : 1) {
            case 1: {
                int next = seqSaved + 25;
                seqCounter = next % 128;
                switch(next % 2 == 0 ? 0 : 1) {
                    case 1:
                        if(tfLon == -1000.0F) {
                            break transitBlock;
                        }
                        break;
                    default:
                        if(tfLon != -1000.0F) {
                            break;
                        }
                        break transitBlock;
                }

                sensor.transitFix = new Location(de(8,'\u511b',207).intern());
                sensor.transitFix.setLatitude(tfLat);
                sensor.transitFix.setLongitude(tfLon);
                sensor.transitFix.setAccuracy(tfAcc);
                sensor.transitFix.setTime(tfTime);
                break;
            }
            default:
                break;
        }

        float efLat = store.getFloat(de(24,'\u2983',367).intern(), -1000.0F);
        float efLon = store.getFloat(de(25,'\u0000',391).intern(), -1000.0F);
        float efAcc = store.getFloat(de(24,'\u0000',416).intern(), -1.0F);
        long efTime = store.getLong(de(25,'\u0000',440).intern(), 0);
        exitBlock:
        switch(efLat == -1000.0F ? 0 : 1) {
            case 1: {
                int next = seqCounter + 119;
                seqSaved = next % 128;
                switch(next % 2 != 0 ? 0 : 1) {
                    case 1:
                        if(efLon == -1000.0F) {
                            break exitBlock;
                        }
                        break;
                    default:
                        if(efLon != -1000.0F) {
                            break;
                        }
                        break exitBlock;
                }

                sensor.exitFix = new Location(de(8,'\u511b',207).intern());
                sensor.exitFix.setLatitude(efLat);
                sensor.exitFix.setLongitude(efLon);
                sensor.exitFix.setAccuracy(efAcc);
                sensor.exitFix.setTime(efTime);
                break;
            }
            default:
                break;
        }

        float pefLat = store.getFloat(de(24,'\u0000',465).intern(), -1000.0F);
        float pefLon = store.getFloat(de(25,'\u0000',489).intern(), -1000.0F);
        float pefAcc = store.getFloat(de(24,'\u0000',514).intern(), -1.0F);
        long pefTime = store.getLong(de(25,'\u0000',538).intern(), 0);
        entryBlock:
        switch(pefLat == -1000.0F ? 1 : 0) {
            case 0: {
                int next = seqSaved + 9;
                seqCounter = next % 128;
                switch(next % 2 == 0 ? 54 : 25) {
                    case 25:
                        if(pefLon == -1000.0F) {
                            break entryBlock;
                        }
                        break;
                    default:
                        if(pefLon != -1000.0F) {
                            break;
                        }
                        break entryBlock;
                }

                sensor.entryFix = new Location(de(8,'\u511b',207).intern());
                sensor.entryFix.setLatitude(pefLat);
                sensor.entryFix.setLongitude(pefLon);
                sensor.entryFix.setAccuracy(pefAcc);
                sensor.entryFix.setTime(pefTime);
                break;
            }
            default:
                break;
        }

        sensor.placeVisitTime = store.getLong(de(27,'\u0000',563).intern(), 0);
        sensor.transitTime = store.getLong(de(13,'\u0000',590).intern(), 0);
        sensor.segmentIndex = store.getInt(de(26,'\u0000',603).intern(), 0);
        sensor.transitStart = store.getLong(de(34,'\u0000',629).intern(), 0);
        String exitReasonKey = de(14,'\ub8d9',663).intern();
        sensor.exitReason = store.properties.getProperty(exitReasonKey) != null ? store.properties.getProperty(exitReasonKey) : "";
        sensor.speedDelta = store.getDouble(de(22,'\u0000',677).intern(), 0);
        sensor.nearestIndex = store.getInt(de(17,'\u5dae',699).intern(), -1);
        sensor.routeIndex = store.getInt(de(22,'\u1e31',716).intern(), -1);
        sensor.trackIndex = store.getInt(de(8,'\uee69',738).intern(), -1);

        sensor.bearingAccuracy = store.getFloat(de(13,'\u0000',746).intern(), 0);
        sensor.horizontalAccuracy = store.getFloat(de(21,'\u0000',759).intern(), -1);
        sensor.speedAccuracy = store.getFloat(de(21,'\u0000',780).intern(), 0);
        sensor.verticalAccuracy = store.getFloat(de(25,'\u1979',801).intern(), 0);
        sensor.index = store.getInt(de(21,'\u0000',826).intern(), 0);
        sensor.mode = store.getInt(de(16,'\u62bb',847).intern(), 0);
        sensor.startTime = store.getLong(de(17,'\ua442',863).intern(), 0);
        sensor.initialized = store.getBoolean(de(12,'\ue41a',880).intern(), false);
        sensor.running = store.getBoolean(de(15,'\ue801',892).intern(), false);
        sensor.routeClosed = store.getBoolean(de(16,'\u3d20',907).intern(), false);
        sensor.routeStarted = store.getBoolean(de(24,'\uc005',923).intern(), false);
        sensor.routeLoaded = store.getBoolean(de(22,'\u7595',947).intern(), false);
        String routeNameKey = de(16,'\u0000',969).intern();
        String routeNameDefault = de(17,'\u956f',985).intern();
        sensor.routeName = store.properties.getProperty(routeNameKey) != null ? store.properties.getProperty(routeNameKey) : routeNameDefault;
        sensor.routeDirty = store.getBoolean(de(19,'\u50da',1002).intern(), false);
        String routeLabelKey = de(16,'\u0000',1021).intern();
        String routeLabelDefault = de(6,'\u0000',1037).intern();
        sensor.routeLabel = store.properties.getProperty(routeLabelKey) != null ? store.properties.getProperty(routeLabelKey) : routeLabelDefault;

        sensor.turnDetected = store.getBoolean(de(19,'\u0000',1043).intern(), false);
        sensor.stopDetected = store.getBoolean(de(21,'\u0000',1062).intern(), false);
        sensor.startDetected = store.getBoolean(de(22,'\u0000',1083).intern(), false);
        sensor.pauseDetected = store.getBoolean(de(23,'\u3c80',1105).intern(), false);
        sensor.resumeDetected = store.getBoolean(de(20,'\u0000',1128).intern(), false);
        sensor.goneDetected = store.getBoolean(de(22,'\u0000',1148).intern(), false);

        sensor.lastStatus = store.getInt(de(14,'\u0000',1170).intern(), 6);
        sensor.statusCount = store.getInt(de(12,'\u0000',1184).intern(), 10);
        sensor.statusChanged = store.getBoolean(de(10,'\u8d54',1196).intern(), false);
        sensor.statusTime = store.getLong(de(13,'\ub696',1206).intern(), 0);

        sensor.alarmFired = store.getBoolean(de(17,'\u0000',1219).intern(), false);
        sensor.alarmSet = store.getBoolean(de(18,'\u0000',1236).intern(), false);
        String alarmTagKey = de(15,'\uc255',1254).intern();
        sensor.alarmTag = store.properties.getProperty(alarmTagKey) != null ? store.properties.getProperty(alarmTagKey) : "";
        String alarmMessageKey = de(11,'\u0000',1269).intern();
        sensor.alarmMessage = store.properties.getProperty(alarmMessageKey) != null ? store.properties.getProperty(alarmMessageKey) : "";

        sensor.notifyCleared = store.getBoolean(de(14,'\u0000',1280).intern(), false);
        sensor.serviceBound = store.getBoolean(de(15,'\u39f3',1294).intern(), false);
        sensor.notifyShown = store.getBoolean(de(16,'\udf21',1309).intern(), false);
        sensor.serviceStarted = store.getBoolean(de(16,'\u0000',1325).intern(), false);
        sensor.wakeUp = store.getBoolean(de(16,'\u0000',1341).intern(), false);
        sensor.serviceStopped = store.getBoolean(de(20,'\u4547',1357).intern(), false);
        String notifyTitleKey = de(10,'\uc64e',1377).intern();
        sensor.notifyTitle = store.properties.getProperty(notifyTitleKey) != null ? store.properties.getProperty(notifyTitleKey) : "";
        String notifyTextKey = de(17,'\u0000',1387).intern();
        sensor.notifyText = store.properties.getProperty(notifyTextKey) != null ? store.properties.getProperty(notifyTextKey) : "";
        String notifyChannelKey = de(14,'\u7344',1404).intern();
        sensor.notifyChannel = store.properties.getProperty(notifyChannelKey) != null ? store.properties.getProperty(notifyChannelKey) : "";

        sensor.placeSaved = store.getBoolean(de(9,'\uae6f',1418).intern(), false);

        sensor.sleepSpan = store.getLong(de(17,'\u1148',1427).intern(), 15);
        sensor.accelInterval = store.getLong(de(17,'\ud690',1444).intern(), 100);
        sensor.gyroInterval = store.getLong(de(23,'\u0000',1461).intern(), 100);
        sensor.magInterval = store.getLong(de(18,'\u0000',1484).intern(), 0);
        sensor.windowHours = store.getLong(de(16,'\u0000',1502).intern(), 24);
        sensor.minInterval = store.getLong(de(22,'\u0000',1518).intern(), 15);
        sensor.idleThreshold = store.getLong(de(20,'\ue8cc',1540).intern(), 15);
        sensor.motionThreshold = store.getLong(de(17,'\u0000',1560).intern(), 15);
        sensor.stillMinutes = store.getLong(de(18,'\u0000',1577).intern(), 60);
        sensor.shortStill = store.getLong(de(19,'\u0000',1595).intern(), 30);
        sensor.longStill = store.getLong(de(24,'\u4bfe',1614).intern(), 120);
        sensor.breakInterval = store.getLong(de(24,'\u463d',1638).intern(), 50);
        sensor.bootTime = store.getLong(de(21,'\ud1f4',1662).intern(), 0);

        sensor.retryLimit = store.getInt(de(19,'\u0000',1683).intern(), 5);
        sensor.reportEvery = store.getLong(de(22,'\ud896',1702).intern(), 10);
        sensor.cacheTtl = store.getLong(de(20,'\u0000',1724).intern(), 3600);
        sensor.lastCacheFill = store.getLong(de(27,'\u694b',1744).intern(), 0);
        String queueNameKey = de(15,'\u0000',1771).intern();
        sensor.queueName = store.properties.getProperty(queueNameKey) != null ? store.properties.getProperty(queueNameKey) : "";

        sensor.cacheExpiry = store.getLong(de(26,'\u2ee1',1786).intern(), 0);
        sensor.lastKnownFixTime = store.getLong(de(26,'\u0000',1812).intern(), 0);
        sensor.cachedFixTime = store.getLong(de(22,'\ueba2',1838).intern(), 0);
        sensor.sessionEnd = store.getLong(de(23,'\u0000',1860).intern(), 0);
        sensor.sessionDuration = store.getLong(de(27,'\u6da1',1883).intern(), 0);
        sensor.sessionStart = store.getLong(de(32,'\u0000',1910).intern(), 0);
        sensor.firstSeen = store.getLong(de(25,'\ueed7',1942).intern(), 0);
        sensor.lastSeen = store.getLong(de(25,'\u358c',1967).intern(), 0);
        sensor.queueDelay = store.getLong(de(34,'\u0000',1992).intern(), 0);
        sensor.flushTime = store.getLong(de(12,'\u0000',2026).intern(), 0);
        sensor.sleepStateInfo = (UserSleepDetection.UserSleepStateInfo) store.getObject(de(22,'\u0ec8',2038).intern());

        sensor.queueSize = store.getInt(de(20,'\ubcf3',2060).intern(), 0);
        sensor.queueFull = store.getBoolean(de(18,'\u8cdc',2080).intern(), false);
        sensor.queueStamp = store.getLong(de(16,'\u0000',2098).intern(), 0);
        sensor.lastSensorScan = store.getLong(de(14,'\ud38c',2114).intern(), 0);
        sensor.lastWifiScan = store.getLong(de(28,'\u0000',2128).intern(), 0);
        sensor.lastCellScan = store.getLong(de(39,'\u626f',2156).intern(), 0);
        sensor.lastBatteryCheck = store.getLong(de(26,'\u0000',2195).intern(), 0);
        String pendingEventsKey = de(25,'\u69c6',2221).intern();
        sensor.pendingEvents = MobilityService.parsePendingEvents(store.properties.getProperty(pendingEventsKey) != null ? store.properties.getProperty(pendingEventsKey) : "");
        String pendingTagKey = de(14,'\uf760',2246).intern();
        String pendingTagDefault = de(2,'\u7837',2260).intern();
        sensor.pendingTag = store.properties.getProperty(pendingTagKey) != null ? store.properties.getProperty(pendingTagKey) : pendingTagDefault;
    }

    /**
     * Decodes an obfuscated string from the key table.
     */
    private static String de(int len, char mask, int offset) {
        char[] chars = new char[len];
        for (int i = 0; i < len; i++) {
            int next = seqCounter + 115;
            seqSaved = next % 128;
            if(next % 2 == 0) {

            }
            chars[i] = (char) (keyChars[offset + i] ^ (i * xorKey) ^ mask);
        }
        return new String(chars);
    }

    private static void initDecoderKeys() {
        keyChars = new char[]{};
        xorKey = 5915712221585816173L;
    }

}
