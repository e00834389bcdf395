/*
 * Handles each accelerometer event in a fixed order. It appends the raw x, y and z reading to the
 * activity detector's buffers, and once the configured classification interval has passed it runs
 * the detector and copies its result into the classifier. While labeling is on, it records the
 * sample together with the latest location and magnetic readings. It then keeps a running average
 * of the wall-clock interval between events, derives a skip factor from it, and hands only every
 * sampleSkip-th sample to the shared accelerometer processor. Apart from the service reference,
 * all state lives in static MobilityService fields (sharedData and settings).
 */
package fenronor.pd.service;

import fenronor.mobility.internal.ActivityClassifier;
import fenronor.mobility.internal.ActivityDetector;
import fenronor.mobility.internal.CharBlockMixer;
import fenronor.mobility.internal.LogManager;
import fenronor.mobility.internal.FeatureVector;
import fenronor.mobility.internal.FileLogger;
import fenronor.mobility.internal.LabelingController;
import fenronor.mobility.internal.LocationData;
import fenronor.mobility.internal.LocationRecord;
import fenronor.mobility.internal.MagneticData;
import fenronor.mobility.internal.SensorHolder;
import fenronor.pd.service.activityclassification.IActivityClassification;
import fenronor.pd.service.sensors.SensorType;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.SystemClock;
import android.util.Log;

/**
 * SensorEventListener implementation that receives reports from the accelerometer sensor, feeds them to the activity
 * classifier and the labeling controller, and passes every n-th sample on, throttling the rate on its own.
 */
public final class AccelerometerListener implements SensorEventListener {
    /**
     * Source of the activity classifier and labeling controller, and passed on to the
     * accelerometer processor.
     */
    private MobilityService service;


    AccelerometerListener(MobilityService service) {
        this.service = service;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {

        // Events from other sensor types are ignored. Arrays shorter than three are dropped
        // because indices 0 to 2 are read without further checks below.
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;
        if (event.values.length < 3) return;

        /////////////////
        // APPEND DATA
        /////////////////
        long time = event.timestamp;
        float fx = event.values[0];
        float fy = event.values[1];
        float fz = event.values[2];

        ActivityClassifier classifier = service.activityClassifier;
        if (classifier.started) {
            try {
                ActivityDetector engine = classifier.engine;
                // event.timestamp is in nanoseconds, so 125_000_000_000 becomes 125.0 s, the same
                // unit as engine.lastSampleTime in the gap check.
                double seconds = time / 1E09;
                // a gap of more than two minutes starts the buffers over
                if (seconds - engine.lastSampleTime > 120.0) {
                    engine.xValues.clear();
                    engine.yValues.clear();
                    engine.zValues.clear();
                    engine.timestamps.clear();
                }
                // Updated after a clear too, so the next gap is measured from this sample. The
                // four lists grow in lockstep, so one index addresses the same sample in each.
                engine.lastSampleTime = seconds;
                engine.xValues.add(Double.valueOf(fx));
                engine.yValues.add(Double.valueOf(fy));
                engine.zValues.add(Double.valueOf(fz));
                engine.timestamps.add(Double.valueOf(seconds));
            } catch (Exception e) {
                // A failure while buffering is logged with its stack trace and does not stop the
                // rest of the event handling.
                LogManager.getInstance().log(ServiceLoggingSettings.LogType.ERROR, ActivityClassifier.decrypt("").intern() + Log.getStackTraceString(e));
            }
        }


        // Writing to the file needs both the debug and the accelerometer flags, and the time is
        // converted from nanoseconds to milliseconds.
        if (MobilityService.settings.debugLogging)
        {
            flowState = (flowCounter + 119) % 128;
            if (MobilityService.settings.logAccelerometer)
            {
                FileLogger.writeLog(decode("", -2059302993, "", "", '\u7af8').intern(), (time / 1000000L) + decode("", -1289492809, "", "", '\ua776').intern() + fx + decode("", -1289492809, "", "", '\ua776').intern() + fy + decode("", -1289492809, "", "", '\ua776').intern() + fz);
            }
        }

        // The first event only seeds the timer. After that, delayTime is in milliseconds, so
        // events 3.5 s apart give 3500, which is compared with classificationInterval.
        if (MobilityService.sharedData.lastClassificationTime != 0) {
            long delayTime = (event.timestamp - MobilityService.sharedData.lastClassificationTime) / 1000000;
            if (delayTime > MobilityService.settings.classificationInterval) {

                if (classifier.started) {
                    try {
                        classifier.engine.processWindows();
                        FeatureVector result = classifier.engine.result;
                        if (result != null) {
                            // result.count is used as the class index, and a negative index means
                            // no class was chosen.
                            classifier.currentCode = result.count;
                            classifier.probabilities = result.values;
                            classifier.confidences = result.weights;
                            classifier.lastScore = 0.0D;
                            classifier.lastTime = 0.0D;
                            // If the result has no probabilities, the current activity and
                            // confidence keep their previous values.
                            if (classifier.probabilities != null) {
                                if (classifier.currentCode < 0) {
                                    classifier.currentActivity = IActivityClassification.Activity.UNCLASSIFIED;
                                    classifier.confidence = 0.0D;
                                } else {
                                    // Confidence is the probability at the chosen index, and
                                    // previousActivity only follows results that were classified.
                                    classifier.confidence = classifier.probabilities[classifier.currentCode];
                                    classifier.currentActivity = classifier.activityByCode.get(classifier.currentCode);
                                    classifier.previousActivity = classifier.currentActivity;
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogManager.getInstance().log(ServiceLoggingSettings.LogType.ERROR, ActivityClassifier.decrypt("").intern() + Log.getStackTraceString(e));
                    }
                }

                // The timer resets even when the classifier is stopped or classification threw, so
                // the next attempt waits another full interval.
                MobilityService.sharedData.lastClassificationTime = event.timestamp;
            }
        }
        else MobilityService.sharedData.lastClassificationTime = event.timestamp;

        // Timing starts after classification, so trackProcessingTime covers only the labeling and
        // rate work below.
        long startT = System.nanoTime();

        if (MobilityService.isLabeling(service)) {
            flowState = (flowCounter + 21) % 128;
            if (service.labelingController != null) {
                LabelingController controller = service.labelingController;
                double x = event.values[0];
                double y = event.values[1];
                double z = event.values[2];
                long sampleTime = event.timestamp / 1000000L;
                // Only an active recorder gets samples. The casts expect the owner's map to hold
                // LocationData and MagneticData under those two keys.
                if (controller.recorder.isActive()) {
                    SensorHolder holder = controller.sensorHolder;
                    LocationRecord sample = new LocationRecord(x, y, z, sampleTime);
                    LocationData location = (LocationData) holder.owner.sensorState.dataByType.get(SensorType.LOCATION);
                    sample.speed = location.speed;
                    sample.bearing = location.bearing;
                    sample.locationAccuracy = location.accuracy;
                    MagneticData magnetic = (MagneticData) holder.owner.sensorState.dataByType.get(SensorType.MAGNETIC_FIELD);
                    sample.heading = magnetic.heading;
                    sample.headingAccuracy = magnetic.accuracy;
                    controller.recorder.recordBatch(sample, sampleTime);
                }
            }
        }

        // elapsedRealtime is in milliseconds of wall-clock time, unlike the nanosecond sensor
        // timestamp used above.
        MobilityService.sharedData.sampleTime = SystemClock.elapsedRealtime();
        // A value of -1 means there is no previous sample, so the first event adds no interval.
        if (MobilityService.sharedData.lastSampleTime != -1L) {
            MobilityService.sharedData.intervalSum += MobilityService.sharedData.sampleTime - MobilityService.sharedData.lastSampleTime;
            MobilityService.sharedData.intervalCount++;
        }
        // Every 20 measured intervals the average is computed and the sums restart. For example,
        // 100 ms over 20 intervals gives 5 ms, which is logged as a rate of 200.
        if (MobilityService.sharedData.intervalCount == 20) {
            long count = MobilityService.sharedData.intervalCount;
            // the skip factor below is worked out from the average interval of the previous round
            long previousInterval = MobilityService.sharedData.averageInterval;
            if (count > 0) {
                flowCounter = (flowState + 109) % 128;
                MobilityService.sharedData.averageInterval = (MobilityService.sharedData.intervalSum / count);
                if (MobilityService.settings.logSampleRate)
                {
                    flowCounter = (flowState + 73) % 128;
                    if (MobilityService.sharedData.averageInterval > 0)
                    {
                        int sampleT = Math.round(1000.0F / MobilityService.sharedData.averageInterval);
                        MobilityService.settings.sampleRateSum += sampleT;
                        MobilityService.settings.sampleRateCount++;
                        LogManager.getInstance().log(ServiceLoggingSettings.LogType.INFO, decode("", -337280060, "", "", '\0').intern(), sampleT + decode("", -1319829321, "", "", '\u24e9').intern(), decode("", 1611780653, "", "", '\uf3c3').intern(), (float) MobilityService.sharedData.averageInterval);
                    }
                    else
                    {
                        // A zero average gets its own log entry without a computed rate.
                        LogManager.getInstance().log(ServiceLoggingSettings.LogType.INFO, decode("", -337280060, "", "", '\0').intern(), decode("", 0, "", "", '\ua85d').intern());
                    }
                }
            }
            MobilityService.sharedData.intervalSum = 0;
            MobilityService.sharedData.intervalCount = 0;

            if (previousInterval > 0) {
                flowCounter = (flowState + 119) % 128;
                // Aims at roughly one forwarded sample per 200 ms: 20 ms gives 10. The division is
                // on longs, so 30 ms gives 6, then 6.5, which truncates to 6.
                MobilityService.sharedData.sampleSkip = (int) (200L / previousInterval + 0.5);
            }

        }
        // Keeps the largest wall-clock gap seen between consecutive events, and this value only
        // grows.
        if (MobilityService.sharedData.lastSampleTime > 0 && MobilityService.sharedData.sampleTime - MobilityService.sharedData.lastSampleTime > MobilityService.settings.maxSampleGap) {
            flowCounter = (flowState + 35) % 128;
            MobilityService.settings.maxSampleGap = MobilityService.sharedData.sampleTime - MobilityService.sharedData.lastSampleTime;
        }
        MobilityService.sharedData.lastSampleTime = MobilityService.sharedData.sampleTime;
        MobilityService.sharedData.sampleCounter++;
        // The counter is incremented first, so with a skip of 10 every tenth event passes. A skip
        // of 0 or 1 forwards every event. Skipped events still have their time tracked.
        if (MobilityService.sharedData.sampleCounter < MobilityService.sharedData.sampleSkip)
        {
            MobilityService.trackProcessingTime(startT);
            return;
        }
        flowCounter = (flowState + 113) % 128;
        MobilityService.sharedData.sampleCounter = 0;

        // The forwarded reading is stored in sharedData before the processor runs.
        MobilityService.sharedData.accelTimestamp = event.timestamp;
        MobilityService.sharedData.accelX = event.values[0];
        MobilityService.sharedData.accelY = event.values[1];
        MobilityService.sharedData.accelZ = event.values[2];

        MobilityService.accelerometerProcessor.process(service, MobilityService.sharedData.accelX, MobilityService.sharedData.accelY, MobilityService.sharedData.accelZ);
        MobilityService.trackProcessingTime(startT);
    }
    /**
     * XORed into every decoded char. The char cast keeps only its low 16 bits.
     */
    private static long key = -5965346322954709275L;
    private static int flowCounter = 0;
    private static int flowState = 1;

    /**
     * Works on copies of the block and key arrays. It XORs seed into the first block char and adds
     * offset to the third key char. For each encoded char, CharBlockMixer.mix updates the block,
     * and the char is XORed with block element (i+3)%4 and with key.
     */
    private static String decode(String keyText, int offset, String encoded, String blockText, char seed)
    {
        flowState = (flowCounter + 99) % 128;
        char[] blockChars = blockText.toCharArray();
        flowState = (flowCounter + 103) % 128;
        char[] encodedChars = encoded.toCharArray();
        flowState = (flowCounter + 1) % 128;
        char[] keyChars = keyText.toCharArray();
        char[] mixBlock = blockChars.clone();
        char[] mixKey = keyChars.clone();
        mixBlock[0] ^= seed;
        mixKey[2] += (char) offset;
        int length = encodedChars.length;
        char[] chars = new char[length];

        for (int i = 0; i < length; i++) {
            flowState = (flowCounter + 67) % 128;
            CharBlockMixer.mix(mixBlock, mixKey, i);
            chars[i] = (char) (int) (encodedChars[i] ^ mixBlock[(i + 3) % 4] ^ key);
        }

        return new String(chars);
    }
}
