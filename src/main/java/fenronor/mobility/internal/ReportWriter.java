package fenronor.mobility.internal;

import fenronor.pd.service.Barometer;
import fenronor.pd.service.MobilityService;
import fenronor.pd.service.api.poi.POI;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public final class ReportWriter {
    private static char[] encoded;
    private static long key;
    // Counters stepped along the branches taken while writing a report
    private static int nextState;
    private static int prevState;

    public static void writeReport(MobilityService mobilityService, PropertyWriter writer, ServiceState serviceState, SensorState sensorState, String id, ImpactDetector impactDetector,
                                   TripTracker tripTracker, Barometer barometer, int SourcesReceivedCount, String SourDxSrc, PlaceMonitor placeMonitor, ActivityClassifier activityClassifier,
                                   MotionInfo location, MetaStateManager metaStateManager, POI currentPOI, String FifoStr, SensorManager sensorManager, LocationIndex locationIndex,
                                   ArrayList oignoreduserids, boolean regularenabled) {
        writer.setServiceStatus(decodeString(0, '\u994f', 21).intern() + serviceState.statusLabel);
        switch (serviceState.runMode == 1 ? 0 : 1) {
            case 0:
                if (serviceState.startupLogged == 0) {
                    writer.setServiceStatus(decodeString(21, '\u0000', 10).intern() + String.valueOf((double) ((SystemClock.elapsedRealtime() - serviceState.startRealtime) / 1000)) + decodeString(31, '\u2a2e', 9).intern() + serviceState.statusLabel);
                    serviceState.startupLogged = 1;
                    break;
                }
                break;
        }
        if (MobilityService.sourceCount == 0) {
            prevState = (nextState + 101) % 128;
        }
        writer.setSourceStats(id + decodeString(40, '\u0000', 1).intern() + MobilityService.sourceCount + decodeString(40, '\u0000', 1).intern() + SourcesReceivedCount + decodeString(40, '\u0000', 1).intern() + (MobilityService.activeDurationMs / 1000) + decodeString(40, '\u0000', 1).intern() + ((System.currentTimeMillis() - MobilityService.startTime) / 1000 / ((long) (MobilityService.sourceCount == 0 ? 1 : MobilityService.sourceCount))));
        writer.setCurrentReading(sensorState.currentReading);
        writer.setSensorConfig(decodeString(41, '\ubc82', 2).intern() + MobilityService.serviceMode + decodeString(43, '\uef97', 3).intern() + MobilityService.serviceLevel + decodeString(46, '\u0000', 4).intern() + sensorState.sampleRate + decodeString(50, '\uabda', 5).intern() + sensorState.batchSize + decodeString(55, '\u0000', 5).intern() + sensorState.activeSensorCount + decodeString(60, '\u0000', 5).intern() + sensorState.sensorFlags);
        writer.setLastUpdateTime(serviceState.lastUpdateTime);
        writer.setLastPosition(serviceState.lastLatitude, serviceState.lastLongitude, serviceState.accuracy);
        writer.setLastPosition(serviceState.lastLatitude, serviceState.lastLongitude, serviceState.accuracy);
        writer.setAverageMagnitude((long) sensorState.averageMagnitude);
        writer.setTripStatus(decodeString(65, '\u35d6', 1).intern() + impactDetector.getSpikeSum() + decodeString(66, '\u7fc7', 2).intern() + tripTracker.getStateAgeSec() + decodeString(68, '\u0000', 4).intern() + ((long) tripTracker.getCurrentDistance()) + decodeString(72, '\u2d9a', 4).intern() + tripTracker.isLowPower() + decodeString(76, '\u0000', 9).intern() + tripTracker.hasReached());
        writer.setPeakMagnitude((long) sensorState.peakMagnitude);
        writer.setImpactCount((long) impactDetector.getImpactCount());
        writer.setMotionSummary(decodeString(85, '\ueaea', 9).intern() + sensorState.restartCount + decodeString(94, '\u0000', 13).intern() + tripTracker.getAccumDistance() + decodeString(107, '\u0000', 3).intern() + sensorState.motionScore + decodeString(110, '\uf95e', 4).intern() + sensorState.fifoMode);
        writer.setLastAcceleration(sensorState.lastAcceleration);
        writer.setLastRotation(sensorState.lastRotation);
        writer.setEventCount(sensorState.eventCount);
        writer.setSecondsSinceEvent((System.currentTimeMillis() - sensorState.lastEventTime) / 1000);
        writer.setCurrentActivity(sensorState.currentActivity);
        writer.addActivitySample(sensorState.currentActivity);
        writer.setTripState(tripTracker.getState());
        writer.setSpeedInfo(decodeString(114, '\u220f', 10).intern() + String.valueOf(tripTracker.getSpeedEstimate()) + decodeString(124, '\ubc51', 9).intern() + (float) Barometer.getCurrentPressure() + decodeString(133, '\ucc74', 3).intern() + (float) Barometer.referencePressure + decodeString(136, '\u0000', 3).intern() + Barometer.readingCount);
        writer.setUpdateSchedule(decodeString(139, '\ua627', 8).intern() + serviceState.updateCount + decodeString(147, '\u0000', 6).intern() + String.valueOf(tripTracker.getNextUpdateSec()) + decodeString(153, '\u0000', 6).intern() + (((int) tripTracker.getForcedRemaining()) / 1000) + decodeString(159, '\ufda6', 8).intern() + tripTracker.getLastFixTime());
        writer.setActivityCounts(decodeString(167, '\u00b5', 7).intern() + sensorState.walkingCount + decodeString(174, '\u0000', 7).intern() + sensorState.runningCount + decodeString(181, '\u8f35', 10).intern() + SourcesReceivedCount);
        writer.setFixQuality(decodeString(191, '\u5cd9', 14).intern() + String.valueOf(serviceState.speed) + decodeString(205, '\uc56b', 12).intern() + tripTracker.getFixAccuracy() + decodeString(217, '\uad9a', 6).intern() + tripTracker.getStillSec());
        writer.setStepInfo(decodeString(223, '\u0000', 10).intern() + sensorState.stepCount + decodeString(233, '\u0000', 14).intern() + sensorState.stepRate);
        writer.setSourceInfo(SourDxSrc + decodeString(247, '\u18c3', 9).intern() + String.valueOf(sensorState.samplingDelay));
        SystemClock.elapsedRealtime();
        writer.setRequestStats(decodeString(256, '\u0000', 6).intern() + serviceState.pendingRequests + decodeString(262, '\uf19b', 11).intern() + serviceState.completedRequests + decodeString(273, '\u0000', 10).intern() + ImpactDetector.isSettled());
        writer.setSettledState(decodeString(283, '\u13cb', 9).intern() + ImpactDetector.isSettled());
        StringBuilder stateBuilder = new StringBuilder().append(decodeString(292, '\u8396', 10).intern());
        boolean stateMatches = false;
        if (sensorState.stateCode != 0) {
            nextState = (prevState + 65) % 128;
        }
        if (sensorState.stateCode == 0 || sensorState.stateCode == 3) {
            stateMatches = true;
        }
        writer.setStateInfo(stateBuilder.append(stateMatches).append(decodeString(302, '\u0000', 4).intern()).append(sensorState.stateChangeCount).append(decodeString(306, '\u0000', 1).intern()).append(MobilityService.lastStateName).toString());
        writer.setServiceInfo(decodeString(307, '\uacf0', 5).intern() + sensorState.wakeCount + decodeString(312, '\uf25a', 13).intern() + sensorState.wakeLockHeld + decodeString(325, '\ue85f', 4).intern() + tripTracker.getStatusText() + decodeString(329, '\u0000', 15).intern() + MobilityService.registeredListeners + decodeString(65, '\u35d6', 1).intern() + MobilityService.pendingIntents + decodeString(344, '\ub65e', 15).intern() + MobilityService.alarmState + decodeString(65, '\u35d6', 1).intern() + MobilityService.alarmInterval + decodeString(65, '\u35d6', 1).intern() + serviceState.emptyKey + decodeString(65, '\u35d6', 1).intern() + locationIndex.lastMatch);
        writer.setAccelerometerEvents(decodeString(359, '\u0000', 16).intern() + sensorState.accelerometerEvents);
        writer.setGyroscopeEvents(decodeString(375, '\u0000', 24).intern() + sensorState.gyroscopeEvents);
        writer.setMagnetometerEvents(decodeString(399, '\u63f4', 14).intern() + sensorState.magnetometerEvents);
        writer.setBarometerEvents(decodeString(413, '\u6ad8', 19).intern() + sensorState.barometerEvents);
        writer.setLightEvents(decodeString(432, '\u0000', 20).intern() + sensorState.lightEvents);
        writer.setListenerStats(String.format(decodeString(452, '\u67c9', 111).intern(), sensorState.activeListeners, sensorState.pendingListeners, sensorState.failedListeners, sensorState.removedListeners, Boolean.valueOf(sensorState.listenersPaused)));
        writer.setStillCount(decodeString(563, '\u4670', 18).intern() + sensorState.stillCount);
        writer.setVehicleCount(decodeString(581, '\u0000', 18).intern() + sensorState.vehicleCount);
        writer.setBicycleCount(decodeString(599, '\u0000', 25).intern() + sensorState.bicycleCount);
        writer.setFootCount(decodeString(624, '\u2c86', 20).intern() + sensorState.footCount);
        writer.setTiltCount(decodeString(644, '\u0000', 18).intern() + sensorState.tiltCount);
        writer.setOtherActivityCount(decodeString(662, '\u0000', 25).intern() + sensorState.otherActivityCount);
        writer.setShortTripCount(decodeString(687, '\u1d8e', 22).intern() + sensorState.shortTripCount);
        writer.setLongTripCount(decodeString(709, '\u0000', 19).intern() + sensorState.longTripCount);
        writer.setWalkingCount(decodeString(728, '\u0e68', 20).intern() + sensorState.walkingCount);
        writer.setRunningCount(decodeString(748, '\ucbeb', 21).intern() + sensorState.runningCount);
        writer.setTripStartCount(decodeString(769, '\ud21d', 23).intern() + sensorState.tripStartCount);
        writer.setTripEndCount(decodeString(792, '\u0000', 26).intern() + sensorState.tripEndCount);
        writer.setTripCancelCount(decodeString(818, '\uc79f', 26).intern() + sensorState.tripCancelCount);
        writer.setParkingCount(decodeString(844, '\u0d92', 23).intern() + sensorState.parkingCount);
        writer.setVisitCount(decodeString(867, '\u0000', 12).intern() + sensorState.visitCount);
        writer.setDepartureCount(decodeString(879, '\u0000', 23).intern() + sensorState.departureCount);
        writer.setArrivalCount(decodeString(902, '\u0000', 16).intern() + sensorState.arrivalCount);
        writer.setDwellCount(decodeString(918, '\u0000', 25).intern() + sensorState.dwellCount);
        writer.setAlarmCount(decodeString(943, '\u1e68', 24).intern() + sensorState.alarmCount);
        writer.setTransferStats(String.format(decodeString(967, '\u1a41', 499).intern(), new Object[]{Long.valueOf(sensorState.uploadCount), Long.valueOf(sensorState.uploadFailures), MobilityService.getUptimeText(), Long.valueOf(sensorState.uploadBytes), Long.valueOf(sensorState.downloadBytes), Long.valueOf(sensorState.queuedRecords), Long.valueOf(sensorState.accelerometerEvents), Long.valueOf(sensorState.gyroscopeEvents), Long.valueOf(sensorState.magnetometerEvents), Long.valueOf(sensorState.barometerEvents), Long.valueOf(sensorState.lightEvents), Long.valueOf(sensorState.detectionCount), Long.valueOf(sensorState.confirmationCount), Long.valueOf(sensorState.rejectionCount), Long.valueOf(sensorState.scanCount), Integer.valueOf(sensorState.retryCount), Long.valueOf(sensorState.lastUploadTime), Long.valueOf(sensorState.lastDownloadTime), Long.valueOf(sensorState.lastDetectionTime)}));
        StringBuilder idleBuilder = new StringBuilder().append(decodeString(1466, '\u0000', 14).intern());
        int idleFlag = 0;
        if (sensorState.idleDuration <= 180000) {
            idleFlag = 1;
        }
        writer.setIdleState(idleBuilder.append(idleFlag).toString());
        writer.setIdleSince(decodeString(1480, '\ud0c4', 17).intern() + sensorState.idleSince);
        int chargingFlag = 0;
        if (sensorState.charging) {
            prevState = (nextState + 103) % 128;
            chargingFlag = 1;
        }
        writer.setChargingState(decodeString(1497, '\u4ed2', 14).intern() + chargingFlag);
        writer.setTimeSinceRestart(decodeString(1511, '\ud624', 23).intern() + (System.currentTimeMillis() - MobilityService.lastRestartTime));
        StringBuilder wifiBuilder = new StringBuilder().append(decodeString(1534, '\u0000', 14).intern());
        int wifiFlag = 0;
        if (sensorState.wifiConnected) {
            nextState = (prevState + 101) % 128;
            wifiFlag = 1;
        }
        writer.setWifiState(wifiBuilder.append(wifiFlag).toString());
        writer.setRestartReason(decodeString(1548, '\u0000', 13).intern() + MobilityService.restartReason);
        writer.setWakeCount(decodeString(1561, '\u0000', 10).intern() + sensorState.wakeCount);
        writer.setAccelerometerTotal(decodeString(1571, '\u0000', 17).intern() + sensorState.accelerometerEvents);
        writer.setWakeupCount(decodeString(1588, '\u1b54', 27).intern() + sensorState.wakeupCount);
        writer.setWakeupSkipped(decodeString(1615, '\ub3bd', 23).intern() + sensorState.wakeupSkipped);
        writer.setWakeupMissed(decodeString(1638, '\ua6e1', 23).intern() + sensorState.wakeupMissed);
        writer.setElapsedSeconds(decodeString(1661, '\u58c0', 15).intern() + (sensorState.elapsedNanos / 1000000000));
        writer.setBatchCount(decodeString(1676, '\u6ba4', 16).intern() + sensorState.batchCount);
        writer.setBatchDuration(decodeString(1692, '\u0000', 18).intern() + (sensorState.batchDurationMs / 1000));
        writer.setBatchEvents(decodeString(1710, '\u0000', 27).intern() + sensorState.batchEvents);
        writer.setBatchLatency(decodeString(1737, '\u0000', 15).intern() + sensorState.batchLatencyMs);
        String geofenceFormat = decodeString(1752, '\u0000', 414).intern();
        Object[] geofenceArgs = new Object[16];
        geofenceArgs[0] = sensorState.geofenceCount;
        geofenceArgs[1] = sensorState.geofenceEnters;
        geofenceArgs[2] = regularenabled;
        geofenceArgs[3] = sensorState.geofenceExits;
        geofenceArgs[4] = sensorState.geofenceDwells;
        geofenceArgs[5] = sensorState.geofenceErrors;
        geofenceArgs[6] = sensorState.geofenceAdds;
        geofenceArgs[7] = sensorState.geofenceRemoves;
        geofenceArgs[8] = sensorState.regionEnters;
        geofenceArgs[9] = sensorState.regionExits;
        geofenceArgs[10] = sensorState.regionErrors;
        geofenceArgs[11] = sensorState.regionAdds;
        geofenceArgs[12] = sensorState.regionRemoves;
        geofenceArgs[13] = sensorState.regionRefreshes;
        if (LoggingSwitch.isEnabled(mobilityService)) {
            prevState = (nextState + 75) % 128;
            geofenceArgs[14] = decodeString(2166, '\u0000', 10).intern();
        } else {
            geofenceArgs[14] = decodeString(2176, '\u0000', 3).intern();
        }
        geofenceArgs[15] = sensorState.lastGeofenceTime;
        writer.setGeofenceStats(String.format(geofenceFormat, geofenceArgs));
        writer.setMotionStarts(decodeString(2179, '\u0000', 20).intern() + sensorState.motionStarts);
        writer.setMotionStops(decodeString(2199, '\ua585', 18).intern() + sensorState.motionStops);
        writer.setSignificantMotions(decodeString(2217, '\u0000', 25).intern() + sensorState.significantMotions);
        writer.setStationaryEvents(decodeString(2242, '\uefa1', 24).intern() + sensorState.stationaryEvents);
        writer.setShakeEvents(decodeString(2266, '\u0000', 23).intern() + sensorState.shakeEvents);
        writer.setTiltEvents(decodeString(2289, '\u0000', 19).intern() + sensorState.tiltEvents);
        writer.setProximityEvents(decodeString(2308, '\u0000', 17).intern() + sensorState.proximityEvents);
        writer.setScreenOnEvents(decodeString(2325, '\u0000', 22).intern() + sensorState.screenOnEvents);
        writer.setScreenOffEvents(decodeString(2347, '\u0000', 23).intern() + sensorState.screenOffEvents);
        writer.setActiveSensorCount(decodeString(2370, '\u0000', 20).intern() + sensorState.activeSensorCount);
        writer.setFifoMode(decodeString(2390, '\u6214', 17).intern() + sensorState.fifoMode);
        writer.setNotes("");
        new SimpleDateFormat(decodeString(2407, '\u5ec7', 20).intern()).format(new Date());
        writer.setConnectionStats(decodeString(2427, '\u75fc', 20).intern() + sensorState.connectCount
                + decodeString(2447, '\u0000', 10).intern() + sensorState.disconnectCount
                + decodeString(2457, '\u0000', 29).intern() + sensorState.carConnects
                + decodeString(2486, '\u0000', 25).intern() + sensorState.carDisconnects
                + decodeString(2511, '\ucd3b', 21).intern() + sensorState.headsetConnects
                + decodeString(2532, '\u0000', 34).intern() + sensorState.headsetDisconnects
                + decodeString(2566, '\u0000', 26).intern() + sensorState.dockConnects
                + decodeString(2592, '\u4104', 33).intern() + sensorState.dockDisconnects
                + decodeString(2457, '\u0000', 29).intern() + sensorState.powerConnects
                + decodeString(2625, '\u0000', 35).intern() + sensorState.powerDisconnects
                + decodeString(2660, '\u5be5', 21).intern() + sensorState.bluetoothOn
                + decodeString(2681, '\u8be8', 19).intern() + sensorState.bluetoothOff
                + decodeString(2700, '\u0000', 20).intern() + sensorState.wifiOn
                + decodeString(2720, '\u2a90', 25).intern() + sensorState.wifiOff
                + decodeString(2745, '\u0000', 26).intern() + sensorState.airplaneOn
                + decodeString(2771, '\ufe1a', 26).intern() + sensorState.airplaneOff
                + decodeString(2797, '\ubd21', 24).intern() + sensorState.bootCount
                + decodeString(2821, '\ud9e1', 21).intern() + sensorState.shutdownCount
                + decodeString(2842, '\u0000', 22).intern() + sensorState.timeChanges
                + decodeString(2864, '\u0000', 1).intern());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(decodeString(2865, '\u0000', 21).intern());
        Date date = new Date(impactDetector.getLastEventTime());
        writer.setTripDebug(tripTracker.getDebugText() + decodeString(2886, '\u034e', 23).intern()
                + SourcesReceivedCount
                + decodeString(2909, '\uad56', 23).intern()
                + sensorState.footCount
                + decodeString(2932, '\u0000', 21).intern()
                + sensorState.tiltCount
                + decodeString(2953, '\u0000', 34).intern()
                + simpleDateFormat.format(date)
                + decodeString(2864, '\u0000', 1).intern());
        writer.setTripSummary(tripTracker.getSummary());
        String trackerStatus = decodeString(2987, '\u0000', 18).intern() + LocationTracker.getInstance().isStarted() + decodeString(2864, '\u0000', 1).intern();
        String trackerText = trackerStatus + decodeString(3005, '\ua88d', 36).intern() + LocationTracker.getInstance().wasRestarted() + decodeString(2864, '\u0000', 1).intern() + decodeString(3041, '\u0000', 12).intern() + LocationTracker.getInstance().isGpsOn() + decodeString(2864, '\u0000', 1).intern() + decodeString(3053, '\u0000', 13).intern() + LocationTracker.getInstance().isNetworkOn() + decodeString(2864, '\u0000', 1).intern() + decodeString(3066, '\u2063', 12).intern() + LocationTracker.getInstance().hasRapidFix() + decodeString(2864, '\u0000', 1).intern() + decodeString(3078, '\u0000', 18).intern() + LocationTracker.getInstance().getSessionStart() + decodeString(2864, '\u0000', 1).intern() + decodeString(3096, '\u1a63', 32).intern() + LocationTracker.getInstance().getFailCount() + decodeString(2864, '\u0000', 1).intern() + decodeString(3128, '\u0000', 16).intern() + LocationTracker.getInstance().getSource() + decodeString(2864, '\u0000', 1).intern() + decodeString(3144, '\u1169', 22).intern();
        if (LocationTracker.getInstance().getLastFix() != null) {
            prevState = (nextState + 43) % 128;
            trackerText = trackerText + decodeString(3166, '\u4897', 7).intern() + LocationTracker.getInstance().getLastFix().getLatitude() + decodeString(2864, '\u0000', 1).intern() + decodeString(3173, '\u0000', 8).intern() + LocationTracker.getInstance().getLastFix().getLongitude() + decodeString(2864, '\u0000', 1).intern() + decodeString(3181, '\u0000', 12).intern() + LocationTracker.getInstance().getLastFix().getAccuracy() + decodeString(2864, '\u0000', 1).intern() + decodeString(3193, '\u0000', 8).intern() + LocationTracker.getInstance().getLastFix().getTime() + decodeString(2864, '\u0000', 1).intern() + decodeString(3201, '\u0000', 12).intern() + LocationTracker.getInstance().getLastFix().getAltitude() + decodeString(2864, '\u0000', 1).intern();
        } else {
            trackerText = trackerText + decodeString(3213, '\u0000', 8).intern();
        }
        writer.setLocationTrackerInfo(trackerText);
        writer.setBarometerInfo(decodeString(3221, '\u0000', 21).intern() + Barometer.getCurrentPressure() + decodeString(2864, '\u0000', 1).intern() + decodeString(3242, '\u0000', 26).intern() + barometer.getPressureTrend() + decodeString(2864, '\u0000', 1).intern() + decodeString(3268, '\u445b', 10).intern() + Barometer.readingCount + decodeString(2864, '\u0000', 1).intern() + decodeString(3278, '\u283b', 12).intern() + Barometer.referencePressure + decodeString(2864, '\u0000', 1).intern() + decodeString(3290, '\u0703', 2).intern() + decodeString(3292, '\uad87', 18).intern() + tripTracker.getHeading() + decodeString(2864, '\u0000', 1).intern() + decodeString(3310, '\u0000', 26).intern() + tripTracker.getHeadingDelta() + decodeString(2864, '\u0000', 1).intern() + decodeString(3336, '\u0000', 26).intern() + LocationTracker.getInstance().getLastSpeed() + decodeString(2864, '\u0000', 1).intern() + decodeString(3362, '\u0000', 20).intern() + tripTracker.isTurning() + decodeString(2864, '\u0000', 1).intern() + decodeString(3382, '\ub513', 19).intern() + tripTracker.isStraight() + decodeString(2864, '\u0000', 1).intern());
        String networkText = decodeString(3401, '\u712e', 5).intern() + sensorState.networkType + decodeString(2864, '\u0000', 1).intern() + decodeString(3406, '\u0000', 6).intern() + sensorState.networkState + decodeString(2864, '\u0000', 1).intern() + decodeString(3412, '\u3d79', 9).intern() + FifoStr + decodeString(2864, '\u0000', 1).intern();
        String networkEntries = decodeString(2864, '\u0000', 1).intern();
        Venue venueState = NetworkInfoCollector.getNetworkState(mobilityService, sensorState.wifiConnected);
        if (venueState != null) {
            nextState = (prevState + 61) % 128;
            try {
                JSONArray entries = venueState.getProvider().toJsonArray();
                int index = 0;
                while (index < entries.length()) {
                    networkEntries = networkEntries + entries.getJSONObject(index).get(decodeString(3421, '\u9b19', 3).intern()) + decodeString(3424, '\u0000', 2).intern() + entries.getJSONObject(index).get(decodeString(3426, '\ufcca', 5).intern()) + decodeString(2864, '\u0000', 1).intern();
                    index++;
                }
            } catch (JSONException ignored) {
                // keep the entries read so far
            }
        }
        String activityText = networkText + decodeString(3431, '\u970b', 9).intern() + networkEntries + decodeString(2864, '\u0000', 1).intern();
        activityText = activityText + decodeString(3440, '\u1615', 25).intern() + activityClassifier.getStatus() + decodeString(2864, '\u0000', 1).intern();
        activityText = activityText + decodeString(3440, '\u1615', 25).intern() + activityClassifier.getSignature() + decodeString(2864, '\u0000', 1).intern() + decodeString(3465, '\uc35f', 45).intern() + activityClassifier.getProbabilitiesString() + decodeString(2864, '\u0000', 1).intern();
        String fifoText = activityText + decodeString(3510, '\u0000', 45).intern() + activityClassifier.getConfidencesString() + decodeString(2864, '\u0000', 1).intern() + decodeString(3555, '\u545e', 22).intern() + sensorState.lastBatchSize + decodeString(2864, '\u0000', 1).intern();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (serviceState.batchingEnabled) {
                prevState = (nextState + 7) % 128;
            }
            if (serviceState.batchingEnabled && sensorManager != null) {
                Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (accelerometer != null) {
                    nextState = (prevState + 33) % 128;
                    if (accelerometer.getFifoMaxEventCount() > 0 && accelerometer.getFifoReservedEventCount() > 0) {
                        nextState = (prevState + 95) % 128;
                        fifoText = fifoText + decodeString(3577, '\u0000', 20).intern() + sensorState.fifoEventCount + decodeString(2864, '\u0000', 1).intern() + decodeString(3597, '\u0000', 25).intern() + sensorState.fifoFlushCount + decodeString(2864, '\u0000', 1).intern() + decodeString(3622, '\u0fad', 11).intern() + sensorState.fifoOverflowCount + decodeString(2864, '\u0000', 1).intern();
                    }
                }
            } else {
                fifoText = fifoText + decodeString(3633, '\uf1d9', 38).intern();
            }
        } else {
            fifoText = fifoText + decodeString(3671, '\uc4e8', 44).intern();
        }
        String intervalText = fifoText + decodeString(3715, '\u0000', 19).intern() + sensorState.powerConnects + decodeString(2864, '\u0000', 1).intern();
        if (sensorState.intervalCount > 0) {
            nextState = (prevState + 107) % 128;
            intervalText = intervalText + decodeString(3734, '\u0000', 23).intern() + (sensorState.intervalSum / sensorState.intervalCount) + decodeString(3757, '\u0000', 4).intern();
        }
        String placeText = intervalText + decodeString(3761, '\u0000', 19).intern() + sensorState.minInterval + decodeString(3757, '\u0000', 4).intern() + decodeString(3780, '\u0000', 19).intern() + sensorState.maxInterval + decodeString(3757, '\u0000', 4).intern() + decodeString(3799, '\u7559', 23).intern() + placeMonitor.getState() + decodeString(3822, '\u0000', 11).intern() + decodeString(3833, '\u0000', 14).intern() + placeMonitor.getHomeAddressText() + decodeString(2864, '\u0000', 1).intern() + placeMonitor.getHomeAddress() + decodeString(2864, '\u0000', 1).intern() + decodeString(3847, '\u0000', 16).intern() + placeMonitor.getWorkAddressText() + decodeString(2864, '\u0000', 1).intern() + placeMonitor.getWorkAddress() + decodeString(2864, '\u0000', 1).intern() + decodeString(3863, '\ub0e9', 22).intern();
        if (sensorState.lastLocation != null) {
            prevState = (nextState + 123) % 128;
            placeText = placeText + decodeString(3885, '\u0000', 6).intern() + sensorState.lastLocation.getLatitude() + decodeString(2864, '\u0000', 1).intern() + decodeString(3891, '\u0000', 6).intern() + sensorState.lastLocation.getLongitude() + decodeString(2864, '\u0000', 1).intern() + decodeString(3897, '\u0000', 11).intern() + sensorState.lastLocation.getAltitude() + decodeString(2864, '\u0000', 1).intern();
        }
        String fixText = placeText + decodeString(3908, '\u68d3', 34).intern() + oignoreduserids.size() + decodeString(2864, '\u0000', 1).intern() + decodeString(3942, '\u0000', 26).intern() + sensorState.locationRequests + decodeString(2864, '\u0000', 1).intern() + decodeString(3968, '\u0000', 38).intern() + decodeString(4006, '\u0000', 10).intern() + sensorState.gpsFixes + decodeString(2864, '\u0000', 1).intern() + decodeString(4016, '\u0000', 6).intern() + sensorState.networkFixes + decodeString(2864, '\u0000', 1).intern();
        String environmentText = fixText + decodeString(4022, '\uae2e', 6).intern() + sensorState.passiveFixes + decodeString(2864, '\u0000', 1).intern() + decodeString(4028, '\uad8e', 6).intern() + sensorState.fusedFixes + decodeString(2864, '\u0000', 1).intern() + decodeString(4034, '\u0000', 13).intern() + sensorState.rejectedFixes + decodeString(2864, '\u0000', 1).intern() + decodeString(4047, '\u0000', 19).intern() + location.getConfigName() + decodeString(2864, '\u0000', 1).intern() + decodeString(4066, '\u0000', 13).intern() + metaStateManager.getMetaState() + decodeString(2864, '\u0000', 1).intern();
        if (currentPOI != null) {
            nextState = (prevState + 123) % 128;
            environmentText = environmentText + decodeString(4079, '\u0000', 19).intern() + currentPOI.getName() + decodeString(2864, '\u0000', 1).intern() + decodeString(4098, '\u32ae', 19).intern() + currentPOI.getType() + decodeString(2864, '\u0000', 1).intern() + decodeString(4117, '\u56cf', 20).intern() + currentPOI.getValue() + decodeString(2864, '\u0000', 1).intern();
        }
        writer.setEnvironmentInfo(environmentText);
        String batchText = decodeString(4137, '\u0000', 13).intern() + sensorState.wakeupCount + decodeString(4150, '\u0000', 3).intern() + decodeString(4153, '\u0000', 13).intern() + (sensorState.elapsedNanos / 1000000000) + decodeString(4166, '\uf0da', 4).intern() + decodeString(4170, '\u66a0', 14).intern() + sensorState.batchCount + decodeString(4184, '\ue73f', 20).intern() + (sensorState.batchDurationMs / 1000) + decodeString(4204, '\u4c5b', 21).intern() + sensorState.batchEvents;
        String countersText = batchText + decodeString(4225, '\u0000', 11).intern() + (sensorState.batchLatencyMs / 1000) + decodeString(4236, '\u0000', 17).intern() + MobilityService.eventCounters[0] + decodeString(4253, '\u0000', 5).intern() + MobilityService.eventCounters[1] + decodeString(4258, '\u0e57', 5).intern() + MobilityService.eventCounters[2] + decodeString(302, '\u0000', 4).intern() + MobilityService.eventCounters[3] + decodeString(4263, '\u0000', 5).intern() + MobilityService.eventCounters[4] + decodeString(4268, '\u0b6f', 5).intern() + MobilityService.eventCounters[5] + decodeString(4273, '\uebfb', 4).intern() + MobilityService.eventCounters[6] + decodeString(4277, '\ue550', 5).intern() + MobilityService.eventCounters[7] + decodeString(4282, '\ue350', 5).intern() + MobilityService.eventCounters[8] + decodeString(4287, '\uf3b4', 5).intern() + MobilityService.eventCounters[9] + decodeString(4292, '\u0000', 5).intern() + MobilityService.eventCounters[10] + decodeString(4297, '\u0000', 5).intern() + MobilityService.eventCounters[11] + decodeString(4302, '\u0000', 5).intern() + MobilityService.eventCounters[12] + decodeString(4307, '\u0000', 5).intern() + MobilityService.eventCounters[13] + decodeString(4312, '\u7785', 5).intern();
        writer.setBatchSummary(countersText + MobilityService.eventCounters[14] + decodeString(4317, '\u243b', 11).intern() + sensorState.eventCount + decodeString(4328, '\u5a36', 8).intern() + ((System.currentTimeMillis() - MobilityService.startTime) / 1000));
    }

    ReportWriter() {
    }

    // Decodes a string from the shared encoded character table
    private static String decodeString(int offset, char mask, int length) {
        char[] chars = new char[length];
        int index = 0;
        while (true) {
            switch (index < length ? 16 : 2) {
                case 2:
                    return new String(chars);
                default:
                    chars[index] = (char) (encoded[offset + index] ^ index * key ^ mask);
                    index++;
                    break;
            }
        }
    }

    private static void initKeys() {
        encoded = new char[0];
        key = -4957482925989503404L;
    }

    static {
        initKeys();
        nextState = 0;
        prevState = 1;
    }
}
