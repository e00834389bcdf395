/*
 * Turns each accelerometer sample into a gravity-removed magnitude and follows its peaks and
 * valleys around a running average. Large swings are recorded as impacts, medium ones as spikes
 * and small ones as minor peaks, each in its own circular window. Once the windowed impact sum
 * reaches 60 the alerting flag is set. A change in that flag can play a tone, send an event,
 * update the location tracker and restart the service, and a sustained high sum can also restart
 * it. Spike counts queue analytics reports, and 16-sample axis histories detect large swings and a
 * steady orientation through static state shared by all instances. reset must run before process
 * because it allocates the arrays, and the decrement methods let a caller count state down between
 * samples.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.internal.AnalyticsParamsHelper;
import fenronor.pd.service.analytics.FenronorServiceAnalyticsParams;

import android.media.ToneGenerator;

import java.util.Arrays;

public final class ImpactDetector {
    /**
     * Static, so shared by every instance; set when the axis histories show more than 15 swings,
     * which limits event 16 to the first such time until reset or resetInitialized clears it.
     */
    private static boolean initialized;
    private static char[] encodedChars = {};
    private static long decodeKey = -3343298277835568384L;
    private static int branchSeed = 0;
    private static int branchState = 1;
    /**
     * Static count of consecutive steady samples, capped at 10; isSettled is true only at the cap.
     */
    private static int steadyCount = 0;
    /**
     * The last 16 raw samples per axis, newest at index 0; they are checked for swings before the
     * current sample is shifted in.
     */
    private double[] zHistory;
    private double[] yHistory;
    public FenronorServiceAnalyticsParams reportParams;
    /**
     * Set to 1 when the impact sum reaches 60; process acts only when it differs from
     * previousAlerting, and callers lower it through decrementAlerting.
     */
    public int alerting;
    public int minorPeakCount;
    /**
     * Set to 1 when a spike threshold is met; reportPending counts reportParams while this stays
     * above zero.
     */
    public int pendingReports;
    private double averageMagnitude;
    /**
     * 1 while climbing toward a peak, -1 while falling toward a valley.
     */
    private int peakPhase;
    private double peakValue;
    /**
     * Sizes the windows and the averaging rate; reset sets 5, giving an impact window of 75 slots,
     * spike and minor windows of 100, and a smoothing weight of 1/25.
     */
    private int windowScale;
    private int impactIndex;
    private int cooldown;
    private int previousAlerting;
    private double valleyValue;
    private int holdoff;
    private double impactSum;
    private int impactCount;
    private int minorIndex;
    private int spikeCount;
    private int spikeIndex;
    private int[] minorPeaks;
    private double previousMagnitude;
    private double[] xHistory;
    private int[] spikes;
    private double[] impacts;
    /**
     * -1 until the first process call decides whether the sustained-impact restart applies, then 1
     * or 0, and 0 again after that restart fires.
     */
    private int restartArmed = -1;
    /**
     * Time the impact sum first rose above 60, or 0 while it is not above 60.
     */
    private long highSumSince = 0L;
    private boolean flag = false;
    public long lastEventTime = 0L;

    /**
     * Restores the detection state and allocates new windows from windowScale; holdoff,
     * restartArmed, highSumSince and lastEventTime keep their values, and the static initialized
     * flag is cleared for every instance.
     */
    public final void reset() {
        this.windowScale = 5;
        this.averageMagnitude = 0.0d;
        this.cooldown = 0;
        this.pendingReports = 0;
        this.peakPhase = 1;
        this.peakValue = 0.0d;
        this.valleyValue = 0.0d;
        this.alerting = 0;
        this.impactIndex = 0;
        this.spikeIndex = 0;
        this.minorIndex = 0;
        this.impactSum = 0.0d;
        this.previousAlerting = 0;
        this.spikeCount = 0;
        this.minorPeakCount = 0;
        this.previousMagnitude = 0.0d;
        this.impactCount = 0;
        this.impacts = new double[(this.windowScale * 15)];
        this.spikes = new int[(this.windowScale * 20)];
        this.minorPeaks = new int[(this.windowScale * 20)];
        Arrays.fill(this.impacts, 0.0d);
        Arrays.fill(this.spikes, 0);
        Arrays.fill(this.minorPeaks, 0);
        this.xHistory = new double[16];
        this.yHistory = new double[16];
        this.zHistory = new double[16];
        Arrays.fill(this.xHistory, 0.0d);
        Arrays.fill(this.yHistory, 0.0d);
        Arrays.fill(this.zHistory, 0.0d);
        initialized = false;
    }

    /**
     * Builds a string of length chars from encodedChars starting at offset, XORing each with c2
     * and with decodeKey times its index.
     */
    private static String decode(char c2, int offset, int length) {
        char[] cArr = new char[length];
        int i = 0;
        while (true) {
            switch (i < length ? 1 : 0) {
                case 0:
                    return new String(cArr);
                default:
                    cArr[i] = (char) ((decodeKey * ((long) i)) ^ ((long) (encodedChars[i + offset] ^ c2)));
                    i++;
            }
        }
    }

    /**
     * Handles one sample; all window, peak and history state advances by exactly one step per
     * call.
     */
    public final void process(MobilityService service, float x, float y, float z) {
        double dx = x;
        double dy = y;
        double dz = z;
        // Exponential smoothing weight; with windowScale 5 it is 0.04, so each magnitude
        // contributes 4% to averageMagnitude.
        double inv = 1.0d / (this.windowScale * 5);
        double oneMinusInv = 1.0d - inv;
        // magnitude of the acceleration with gravity removed
        double gration = Math.sqrt(dx * dx + dy * dy + dz * dz) - 9.8d;
        // Decided only once: armed when auto-restart is on, the tracker has not restarted yet and
        // the restart mode matches the pooled text.
        if (this.restartArmed < 0) {
            int armed = 0;
            if (MobilityService.isAutoRestartEnabled()) {
                int i = branchSeed + 41;
                branchState = i % 128;
                if (!LocationTracker.getInstance().restarted) {
                    int i2 = branchState + 85;
                    branchSeed = i2 % 128;
                    if (MobilityService.getRestartMode().equalsIgnoreCase(StringPool.pooledText92)) {
                        int i3 = branchState + 121;
                        branchSeed = i3 % 128;
                        armed = 1;
                    }
                }
            }
            this.restartArmed = armed;
        }
        // A rise of more than 1.5 since the previous sample, such as 0.5 to 2.2, sets holdoff to
        // 10; only decrementHoldoff counts it down.
        if (gration - this.previousMagnitude > 1.5d) {
            int i4 = branchSeed + 105;
            branchState = i4 % 128;
            this.holdoff = 10;
        }
        this.previousMagnitude = gration;
        // Example: average 1.0 and sample 2.0 give 1.0 * 0.96 + 0.04 * 2.0 = 1.04.
        this.averageMagnitude = this.averageMagnitude * oneMinusInv + inv * gration;
        if (gration > 3.0d) {
            int i5 = branchState + 121;
            branchSeed = i5 % 128;
            this.cooldown = 5;
        }
        // drop the oldest entries of the sliding windows
        this.impactSum -= this.impacts[this.impactIndex];
        if (this.impacts[this.impactIndex] > 0.0d) {
            this.impactCount--;
        }
        this.impacts[this.impactIndex] = 0.0d;
        this.spikeCount -= this.spikes[this.spikeIndex];
        this.spikes[this.spikeIndex] = 0;
        if (this.spikeCount < 0) {
            this.spikeCount = 0;
        }
        this.minorPeakCount -= this.minorPeaks[this.minorIndex];
        this.minorPeaks[this.minorIndex] = 0;
        if (this.minorPeakCount < 0) {
            int i6 = branchState + 65;
            branchSeed = i6 % 128;
            this.minorPeakCount = 0;
        }
        // A swing is classified only when the signal falls back below the average after a climb,
        // measured from the last valley to the highest peak since.
        if (this.peakPhase == 1) {
            int i7 = branchSeed + 77;
            branchState = i7 % 128;
            if (gration > this.peakValue) {
                this.peakValue = gration;
            }
            if (gration < this.averageMagnitude) {
                double swing = Math.abs(this.peakValue - this.valleyValue);
                if (swing > 3.0d) {
                    int i8 = branchState + 5;
                    branchSeed = i8 % 128;
                    // Caps a swing at 6, so reaching 60 takes at least 10 impacts within 75
                    // samples; swings of 3.5 would need 18.
                    double min = Math.min(Math.max(swing, 1.0d), 6.0d);
                    this.impacts[this.impactIndex] = min;
                    this.impactSum = min + this.impactSum;
                    this.impactCount++;
                } else if (swing > 0.4d) {
                    this.spikes[this.spikeIndex] = 1;
                    this.spikeCount++;
                }
                // Minor peaks include every swing above 0.2, impacts and spikes among them.
                if (swing > 0.2d) {
                    int i9 = branchState + 53;
                    branchSeed = i9 % 128;
                    this.minorPeaks[this.minorIndex] = 1;
                    this.minorPeakCount++;
                }
                this.peakPhase = -1;
                this.valleyValue = gration;
            }
        } else if (this.peakPhase == -1) {
            if (gration < this.valleyValue) {
                int i10 = branchState + 61;
                branchSeed = i10 % 128;
                this.valleyValue = gration;
            }
            // Crossing above the average starts a new climb, with the peak restarted from the
            // current value.
            if (gration > this.averageMagnitude) {
                this.peakPhase = 1;
                this.peakValue = gration;
            }
        }
        // Ring indices advance together and wrap at their window lengths.
        this.impactIndex++;
        this.spikeIndex++;
        this.minorIndex++;
        if (this.impactIndex >= this.windowScale * 15) {
            int i11 = branchSeed + 117;
            branchState = i11 % 128;
            this.impactIndex = 0;
        }
        if (this.spikeIndex >= this.windowScale * 20) {
            this.spikeIndex = 0;
        }
        if (this.minorIndex >= this.windowScale * 20) {
            int i12 = branchState + 117;
            branchSeed = i12 % 128;
            this.minorIndex = 0;
        }
        // process only ever raises alerting; it drops through decrementAlerting or reset.
        if (this.impactSum >= 60.0d) {
            this.alerting = 1;
        }
        // The sum must stay above 60 for more than 20 seconds; falling to 60 or below restarts the
        // timer, and restartArmed 0 keeps this from firing twice.
        if (this.restartArmed == 1) {
            if (this.impactSum > 60.0d) {
                if (this.highSumSince == 0L) {
                    int i13 = branchState + 89;
                    branchSeed = i13 % 128;
                    this.highSumSince = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - this.highSumSince > 20000L) {
                    int i14 = branchSeed + 65;
                    branchState = i14 % 128;
                    LocationTracker locationTracker = LocationTracker.getInstance();
                    locationTracker.triggerTime = System.currentTimeMillis();
                    locationTracker.restarted = true;
                    MobilityService.restart();
                    this.restartArmed = 0;
                    LogManager.getInstance().log(ServiceLoggingSettings.LogType.RESTART, decode('\uf63c', 0, 29).intern(), decode('\ue0d6', 29, 49).intern());
                }
            } else {
                this.highSumSince = 0L;
            }
        }
        // Runs on each change of alerting, in either direction.
        if (this.alerting != this.previousAlerting) {
            // Event 15 and the optional 200 ms tone happen only on the rising edge, with event
            // mode 1 and events not suppressed.
            if (this.alerting == 1) {
                int i15 = branchSeed + 87;
                branchState = i15 % 128;
                if (MobilityService.getEventMode() == 1) {
                    int i16 = branchState + 65;
                    branchSeed = i16 % 128;
                    if (!MobilityService.isEventSuppressed()) {
                        if (MobilityService.isSoundEnabled()) {
                            new ToneGenerator(4, 100).startTone(93, 200);
                        }
                        MobilityService.sendEvent(service, 15);
                    }
                }
            }
            LocationTracker locationTracker2 = LocationTracker.getInstance();
            boolean networkState;
            if (this.alerting != 1) {
                networkState = false;
            } else {
                int i17 = branchSeed + 57;
                branchState = i17 % 128;
                networkState = true;
            }
            // The tracker's network state follows alerting: true while it is 1, false otherwise.
            locationTracker2.setNetworkState(networkState);
            // On the rising edge this restart happens at once, regardless of restartArmed or an
            // earlier restart.
            if (this.alerting == 1 && MobilityService.isAutoRestartEnabled()
                    && MobilityService.getRestartMode().equalsIgnoreCase(StringPool.pooledText92)) {
                LocationTracker locationTracker3 = LocationTracker.getInstance();
                locationTracker3.triggerTime = System.currentTimeMillis();
                locationTracker3.restarted = true;
                MobilityService.restart();
                LogManager.getInstance().log(ServiceLoggingSettings.LogType.RESTART, decode('\uf63c', 0, 29).intern(), decode('\0', 78, 16).intern());
            }
        }
        boolean tripActive = MobilityService.isInTrip();
        // Incremented on every sample while 15 or more spikes are in the window, not once per
        // episode.
        if (this.spikeCount >= 15.0d) {
            AnalyticsParamsHelper.increment(FenronorServiceAnalyticsParams.SPIKES_DETECTED);
        }
        // During an unconfirmed trip 15 spikes queue a report; otherwise 30 are needed, and each
        // hit overwrites reportParams.
        if (tripActive) {
            if (this.spikeCount >= 15.0d && !MobilityService.isTripConfirmed()) {
                this.pendingReports = 1;
                this.reportParams = FenronorServiceAnalyticsParams.SPIKES_UNCONFIRMED_TRIP;
            } else if (this.spikeCount >= 30) {
                int i18 = branchSeed + 95;
                branchState = i18 % 128;
                this.pendingReports = 1;
                this.reportParams = FenronorServiceAnalyticsParams.SPIKES_IN_TRIP;
            }
        } else if (this.spikeCount >= 30) {
            int i19 = branchSeed + 67;
            branchState = i19 % 128;
            this.pendingReports = 1;
            this.reportParams = FenronorServiceAnalyticsParams.SPIKES_OUTSIDE_TRIP;
        }
        // large swings between the older and newer halves of the axis histories
        if (countSwings(this.xHistory) + countSwings(this.yHistory) + countSwings(this.zHistory) > 15) {
            int i20 = branchSeed + 115;
            branchState = i20 % 128;
            if (!initialized) {
                if (MobilityService.getEventMode() == 1) {
                    int i21 = branchSeed + 109;
                    branchState = i21 % 128;
                    if (!MobilityService.isEventSuppressed()) {
                        int i22 = branchSeed + 107;
                        branchState = i22 % 128;
                        MobilityService.sendEvent(service, 16);
                    }
                }
            }
            // lastEventTime updates on every passing sample, even when no event is sent.
            initialized = true;
            this.lastEventTime = System.currentTimeMillis();
        }
        // Seeded with the current sample so the extremes cover it plus the 15 previous ones.
        double maxX = dx;
        double maxY = dy;
        double minX = dx;
        double minY = dy;
        // Shifts each history one place older, dropping the value at index 15.
        for (int i = 15; i > 0; i--) {
            int i23 = branchSeed + 5;
            branchState = i23 % 128;
            this.xHistory[i] = this.xHistory[i - 1];
            this.yHistory[i] = this.yHistory[i - 1];
            this.zHistory[i] = this.zHistory[i - 1];
            minY = Math.min(minY, this.yHistory[i]);
            minX = Math.min(minX, this.xHistory[i]);
            maxY = Math.max(maxY, this.yHistory[i]);
            maxX = Math.max(maxX, this.xHistory[i]);
        }
        this.xHistory[0] = dx;
        this.yHistory[0] = dy;
        this.zHistory[0] = dz;
        // gravity held steadily along the x or y axis
        boolean steady;
        // Steady when all 16 x values or all 16 y values stay above 7 or below -7, meaning gravity
        // lies mostly along that axis.
        if (minY > 7.0d || minX > 7.0d || maxY < -7.0d) {
            steady = true;
        } else {
            int i24 = branchState + 15;
            branchSeed = i24 % 128;
            steady = maxX < -7.0d;
        }
        if (steady) {
            steadyCount++;
        } else {
            steadyCount = 0;
        }
        // Capping at 10 keeps isSettled true for as long as steadiness lasts.
        if (steadyCount > 10) {
            int i25 = branchState + 87;
            branchSeed = i25 % 128;
            steadyCount = 10;
        }
        // Saved so the next sample sees changes, including those made by decrementAlerting in
        // between.
        this.previousAlerting = this.alerting;
        if (MobilityService.isDebugLogEnabled()) {
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.SENSOR, decode('\ub0c5', 94, 18).intern(),
                    decode('\0', 112, 1).intern(), x, decode('\ubfde', 113, 1).intern(), y,
                    decode('\uf8cb', 114, 1).intern(), z, decode('\u0422', 115, 9).intern(), gration,
                    decode('\u049e', 124, 10).intern(), this.holdoff, decode('\0', 134, 7).intern(), this.peakPhase,
                    decode('\ub3fe', 141, 8).intern(), this.impactSum, decode('\0', 149, 13).intern(), this.impactCount,
                    decode('\u3b1c', 162, 9).intern(), this.cooldown, decode('\0', 171, 5).intern(), this.peakValue,
                    decode('\u42bb', 176, 7).intern(), this.valleyValue);
        }
    }

    /**
     * Compares each of the 8 newest entries with the one 8 places older and returns the larger of
     * rises above 2 and falls below -2; newer values 5 against older 0 give 8.
     */
    private static int countSwings(double[] values) {
        int falls = 0;
        int rises = 0;
        for (int i = 0; i <= 7; i++) {
            double delta = values[i] - values[i + 8];
            if (delta > 2.0d) {
                rises++;
            }
            if (delta < -2.0d) {
                falls++;
            }
        }
        return rises > falls ? rises : falls;
    }

    /**
     * True only after 10 consecutive steady samples, across all instances.
     */
    public static boolean isSettled() {
        return steadyCount == 10;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void resetInitialized() {
        initialized = false;
    }

    /**
     * The decrement methods step a counter down by one, never below zero; the caller sets the
     * pace.
     */
    public final void decrementCooldown() {
        if (this.cooldown > 0) {
            this.cooldown--;
        }
    }

    public final void decrementHoldoff() {
        if (this.holdoff > 0) {
            this.holdoff--;
        }
    }

    public final void decrementPending() {
        if (this.pendingReports > 0) {
            this.pendingReports--;
        }
    }

    public final int getSpikeSum() {
        return this.spikeCount;
    }

    /**
     * Increments reportParams on each call while a report is pending; only decrementPending clears
     * it.
     */
    public final int reportPending() {
        if (this.pendingReports > 0) {
            AnalyticsParamsHelper.increment(this.reportParams);
            return 1;
        }
        return 0;
    }

    public final int isAlerting() {
        return this.alerting > 0 ? 1 : 0;
    }

    public final void decrementAlerting() {
        if (this.alerting > 0) {
            this.alerting--;
        }
    }

    /**
     * Number of nonzero slots in the impact window.
     */
    public final int getImpactCount() {
        return this.impactCount;
    }

    public final long getLastEventTime() {
        return this.lastEventTime;
    }

    /**
     * Clears the impact window but keeps impactIndex and alerting, so an active alert stays until
     * it is decremented.
     */
    public final void resetImpactSum() {
        this.impactSum = 0.0d;
        Arrays.fill(this.impacts, 0.0d);
        this.impactCount = 0;
    }
}
