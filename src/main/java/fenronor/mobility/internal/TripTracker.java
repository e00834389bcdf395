/*
 * Runs a numbered state machine, states 0 to 5, that is driven by repeated calls to update with
 * activity signals, a location fix and assorted flags. Each call keeps two bounded buffers of
 * spaced-out fixes and measures how widely they spread. That spread, together with the activity
 * inputs, decides when to ask for a quicker update. Slow fixes are averaged into a stop point, and
 * the LocationTracker singleton is started and stopped for several rules, with the resulting fix
 * published and reported through MobilityService. After the state switch, a score of approach
 * toward the stop point sets the moving flag and the anchor point that the getters expose.
 * Per-device state lives in instance fields that persist between calls, while the thresholds, the
 * distance scratch array and the transition marker are static and shared by every instance.
 */
package fenronor.mobility.internal;

import fenronor.pd.internal.AnalyticsParamsHelper;
import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.analytics.FenronorServiceAnalyticsParams;
import fenronor.pd.service.api.common.Point;

import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

public final class TripTracker {
    /**
     * Multiplier that decode mixes into every character together with that character's position.
     * initDecoder sets it once from the static initializer.
     */
    private static long xorKey;
    /**
     * Table that decode slices by offset and length. Every label built in this class is read from
     * it, so the offsets and lengths passed to decode must stay within its bounds.
     */
    private static char[] encodedChars;
    /**
     * Sphere radius in meters used by haversineMeters. The static initializer sets it to the mean
     * Earth radius of 6,371 km.
     */
    private static double earthRadius;
    /**
     * Distance in meters, 250 by default. A new coarse fix in state 1 that lies farther than this
     * from the last counted point pulls the next update to 15 s. It is static, so setThresholds
     * changes it for every instance.
     */
    private static int distanceThreshold;
    /**
     * Seconds without a fix in state 1 before the next update is pulled forward. A value of zero
     * or less turns that check off.
     */
    private static int idleTimeoutSeconds;
    /**
     * Milliseconds the LocationTracker session must have run before the provider rule in verify
     * mode can end it.
     */
    private static int networkCheckInterval;
    /**
     * Scratch results of the latest haversineMeters call: index 0 holds the spherical distance and
     * index 1 the flat estimate. All instances share it and every call overwrites it.
     */
    private static double[] lastDistances;
    /**
     * Marker of the last state entry: 0 after a move into state 1, 1 after a move into state 2,
     * and -1 once clearPendingTransition runs. Any instance's update overwrites it.
     */
    private static int pendingTransition;
    /**
     * Elapsed-realtime deadline that every precise fix in states 4 and 5 recomputes from how far
     * the fix lies outside the stop radius. While it is in the future, the 30 s rescheduling near
     * the stop is held back.
     */
    public long forcedUntil;
    /**
     * Distance in meters from the latest fix to the stop point, or -1 when the last update had no
     * fix or accuracy held a negative marker.
     */
    public double currentDistance;
    /**
     * Activity value from the previous update. A change from 0 to 1 restarts the motion timer.
     */
    public int lastActivity;
    /**
     * currentDistance at the moment the anchor point was recorded, or -1 while no anchor is held.
     */
    public double anchorDistance;
    /**
     * Elapsed-realtime mark set on entry to state 2 and read by getStillSec. reset puts it back to
     * 0.
     */
    public long stillSince;
    public double previousDistance;
    public double fixSpread;
    public int distanceInt;
    public double distanceFromStop;
    public int sampleTaken;
    public int distToTarget;
    /**
     * Raised to 1 whenever the anchor point moves. consumeAnchorChanged reports it and clears it.
     */
    public int anchorState;
    /**
     * Elapsed-realtime deadline pushed ten minutes ahead on every update that sets moving. While
     * it is pending, the forced wait is at least 60 s and the close-range move rule is enabled.
     * While it is 0, the nearby-device move rule is enabled instead.
     */
    public long pauseUntil;
    /**
     * Latched by a detected stop signal. In state 2 it allows the stop point to be finalised and
     * arms one history refinement. The move from state 1 into state 2 clears it.
     */
    public boolean fixPending;
    /**
     * Which rule last set moving: 0 the approach score, 1 close range while paused, 2 a nearby
     * device. reset sets it to -1.
     */
    public int moveCheckReason;
    /**
     * Wall-clock time of the last flushBuffers. Both buffers refuse fixes stamped at or before it.
     */
    public long lastFlushTime;
    public int state;
    /**
     * Fixes with accuracy of 200 m or better, newest last. Each is newer than, and more than 50 m
     * from, the one kept before it.
     */
    public Vector<Location> recentFixes;
    /**
     * Fixes coarser than 200 m, kept by the same rules. update trims both lists to 60 entries and
     * 15 minutes, and flushBuffers cuts each to its last entry.
     */
    public Vector<Location> bufferedFixes;
    /**
     * Stop-point accuracy in meters. During sampling in state 2 it holds the sum of the sample
     * accuracies, which is divided by sampleCount on leaving that state. The value -1 marks a stop
     * without a position and -2 one reached without fixes. Any negative value disables smoothing,
     * approach scoring and the extra move rules.
     */
    public int accuracy;
    public int stopStrike;
    public int prevState;
    /**
     * Number of slow fixes averaged into the stop point. The sampling code in state 2 caps it at
     * 5.
     */
    public int stationaryCount;
    /**
     * Updates that arrived before nextUpdateTime had passed. getUpdateRate divides this count by
     * the tracker's age.
     */
    public long updateCount;
    /**
     * Elapsed-realtime time of the next wanted update. A past value means an update is due now.
     * scheduleUpdate replaces it only when it is more than 5 s overdue.
     */
    public long nextUpdateTime;
    public double approachScore;
    public int moving;
    public long startTime;
    /**
     * Seconds after startTime at which the first slow fix was taken. It is 0 when that fix arrived
     * on entry to state 2 and -1 while none has been taken.
     */
    public long firstSampleDelay;
    public long startElapsed;
    public long durationSec;
    public Point startPoint;
    public Point stopPoint;
    /**
     * Raised by fast fixes at new positions and lowered by slow ones. A count above 5, together
     * with a fast precise fix, forces state 1.
     */
    public int fastFixCount;
    public Point anchorPoint;
    /**
     * Score from 0 to 15. A strong signal or a stop signal raises it, and any other update lowers
     * it. Once saturated, the update treats the call as a stop signal.
     */
    public int motionScore;
    /**
     * Last point counted into accumDistance. reset makes it the same object as stopPoint, so later
     * writes to stopPoint's coordinates move it too, until update assigns a new point.
     */
    public Point lastTrackedPoint;
    public Point previousPoint;
    public long lastMotionTime;
    public Point candidatePoint;
    public double speedEstimate;
    private String fixSummary = "";
    private String startReason = "";
    private int averageAccuracy = 0;
    private boolean stationary = false;
    public double averageAltitude = 0.0;
    public double startHeading = 0.0;
    public double headingDelta = 0.0;
    private double savedHeadingDelta = 0.0;
    private boolean headingChanged = false;
    private boolean headingSettled = false;
    private boolean externalTrigger = false;
    private boolean recentEvent = false;
    private boolean waitingForced = false;
    /**
     * Input coordinates of the previous update, so that a fast fix only counts when the position
     * changed. The value -1000 marks none.
     */
    private double lastLat = -1000.0;
    private double lastLong = -1000.0;
    private boolean farSpreadDetected = false;
    /**
     * Running sums of the sample latitudes and longitudes in state 2. Dividing them by sampleCount
     * gives stopPoint.
     */
    public double sumLat = -1000.0;
    public double sumLong = -1000.0;
    public double sampleCount = 0.0;
    private double sumAltitude = 0.0;
    private boolean smoothingEnabled = true;
    public boolean enabledFlag = false;
    private boolean forceSmoothing = false;
    public boolean lowPower = false;
    /**
     * Radius in meters around the stop point. The forced wait, the 30 s rescheduling and approach
     * scoring all use it. It stays 100 unless setStopRadius changes it.
     */
    private int stopRadius = 100;
    private int motionLimit = 15;
    /**
     * Recomputed by the reason chain on every update outside state 1. When it is set and updates
     * are allowed, an update is scheduled 45 s ahead.
     */
    private boolean restartRequested = false;
    public boolean distanceTracking = false;
    /**
     * Meters summed hop by hop while distance tracking is on in state 1, plus the hop to the stop
     * point when state 2 ends. Each hop is truncated to whole meters.
     */
    public long accumDistance = 0L;
    private long lastFixElapsed = 0L;
    /**
     * Best fix taken from LocationTracker when its verify session ends outside state 1. The same
     * call publishes and reports it.
     */
    private Location resultLocation = null;
    public long startSampleTime = 0L;
    public boolean refineNeeded = false;
    private String statusText = "";
    private String debugText = "";
    private String reasonText = "";
    /**
     * The connected value from the previous update. A drop from connected to not connected lets
     * state 1 move to state 2.
     */
    private boolean wasConnected = false;
    /**
     * Set by requestStop and consumed by the next update that begins outside state 1.
     */
    private boolean forceStop = false;

    static {
        // decode reads the table and multiplier that this call sets up, so it runs before any
        // other static setup.
        initDecoder();
        earthRadius = 6.371E06;
        distanceThreshold = 250;
        idleTimeoutSeconds = 120;
        networkCheckInterval = 120000;
        // Scratch array filled by haversineMeters, with index 0 the spherical distance and index 1
        // the flat estimate.
        lastDistances = new double[2];
        // Starts with no transition recorded.
        pendingTransition = -1;
    }

    /**
     * Every point starts at -1000, which lies outside the valid latitude range and is read
     * throughout as unset. startElapsed is the base for getUpdateRate. reset has to run last
     * because it aliases lastTrackedPoint to the stopPoint created just above.
     */
    public TripTracker() {
        this.recentFixes = new Vector<Location>();
        this.bufferedFixes = new Vector<Location>();
        this.startPoint = new Point(-1000.0D, -1000.0D);
        this.stopPoint = new Point(-1000.0D, -1000.0D);
        this.anchorPoint = new Point(-1000.0D, -1000.0D);
        this.candidatePoint = new Point(-1000.0D, -1000.0D);
        this.previousPoint = new Point(-1000.0D, -1000.0D);
        this.startElapsed = SystemClock.elapsedRealtime();
        reset();
    }

    // Decodes a slice of the encoded character table with a position-dependent XOR key
    private static String decode(char key, int offset, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // The position times xorKey is a long, so the XOR is done in long arithmetic and the
            // casts keep only the low 16 bits. The same key, offset and length always give the
            // same string.
            chars[i] = (char) (int) (encodedChars[offset + i] ^ i * xorKey ^ key);
        }
        return new String(chars);
    }

    /**
     * Only sets a flag. The next update that begins outside state 1 forces state 1 and clears it,
     * while updates that begin in state 1 leave it pending.
     */
    public final void requestStop() {
        this.forceStop = true;
    }

    public final String getStatusText() {
        return this.statusText;
    }

    /**
     * The prefix depends on the stationary marker from state 2. The appended number is
     * firstSampleDelay, which is -1 while no slow fix has been taken.
     */
    public final String getStartDescription() {
        String prefix;
        if (this.stationary) {
            prefix = decode('\0', 0, 19).intern();
        } else {
            prefix = decode('\0', 19, 23).intern();
        }
        return prefix + decode('\uf779', 42, 14).intern() + this.firstSampleDelay;
    }

    public final String getDebugText() {
        return this.debugText;
    }

    /* **
     * Function returns whether we currently use smooth location
     * **/
    public final boolean isSmoothingActive() {
        // Either the local force flag or the service-wide flag bit turns smoothing on. Low-power
        // mode, or a negative accuracy marker such as -1 or -2, turns it off.
        return ((this.forceSmoothing || (MobilityService.locationFlags & MobilityService.smoothFlag) > 0) && !this.lowPower && this.accuracy >= 0);
    }

    // Processes one sensor/location update and advances the stop detection state machine
    public final void update(MobilityService service, boolean connected, boolean suppressWalkTimeout, boolean nearbyDevice,
            boolean triggerEvent, int activity, int stopSignal, int signalLevel, double latitude, double longitude,
            double altitude, double speed, int hasFix, float fixAccuracy, boolean carrierDetected, Location location,
            boolean motionEvent, int activityConfidence, boolean activityFlag, long farSpreadMode, double heading,
            int eventActive, int eventConfirmed, String eventDate, int logCount, int logLevel, String locationProvider,
            int logCode, int logState)
    {
        // The status and debug text are rebuilt from scratch on every call, so their getters
        // reflect only the latest update.
        this.statusText = this.motionLimit + decode('\ue72a', 56, 1).intern() + this.stopRadius + decode('\ue72a', 56, 1).intern() + this.forceSmoothing + decode('\ue81d', 57, 3).intern();
        this.debugText = decode('\0', 60, 19).intern() + this.forceSmoothing + decode('\0', 79, 1).intern();
        this.debugText = this.debugText + decode('\u0570', 80, 31).intern() + this.stopRadius + decode('\0', 79, 1).intern();
        this.debugText = this.debugText + decode('\u4361', 111, 28).intern() + this.motionLimit + decode('\0', 79, 1).intern();
        this.debugText = this.debugText + decode('\ud32b', 139, 26).intern() + this.lowPower + decode('\0', 79, 1).intern();
        this.debugText = this.debugText + decode('\u4cd5', 165, 28).intern() + this.accuracy + decode('\0', 79, 1).intern();
        // Built fresh on each call because it may be kept as startPoint or lastTrackedPoint.
        Point point = new Point(-1000.0D, -1000.0D);
        point.Lat = latitude;
        point.Long = longitude;
        // speedEstimate follows the input only when hasFix is 1. Otherwise it keeps the previous
        // value, or the -1 set by reset.
        if (hasFix == 1) {
            this.speedEstimate = speed;
        }

        // Speeds above 6 raise the count only if the coordinates changed since the previous call.
        // Speeds below 3 lower it with a floor of 0, and speeds in between leave it alone. Six
        // moving fixes at 8 in a row bring it to 6, which passes the check further down that
        // forces state 1 in that same call.
        if ((speed > 6.0D) && (hasFix == 1))
        {
            if ((this.lastLat != latitude) || (this.lastLong != longitude)) {
                this.fastFixCount += 1;
            }
        }
        else if ((speed < 3.0D) && (hasFix == 1))
        {
            this.fastFixCount -= 1;
            if (this.fastFixCount < 0) {
                this.fastFixCount = 0;
            }
        }
        // Stored after the comparison so that the next call compares against this one.
        this.lastLong = longitude;
        this.lastLat = latitude;

        int stopInput;
        // Starting at 0, sixteen calls with signalLevel above 12 give 1 through 15 and then a
        // capped 15 on the sixteenth. That sixteenth call forces stopInput to 1 even when
        // stopSignal is 0.
        if ((signalLevel > 12) || (stopSignal == 1))
        {
            this.motionScore += 1;
            if (this.motionScore > 15) {
                this.motionScore = 15;
                stopInput = 1;
            } else {
                stopInput = stopSignal;
            }
        }
        else
        {
            if (this.motionScore > 0) {
                this.motionScore -= 1;
            }
            stopInput = stopSignal;
        }
        int stopDetected;
        // While connected, stop signals are ignored and the walk timeout used further down is 90 s
        // instead of 120 s.
        if (connected) {
            stopDetected = 0;
        } else {
            stopDetected = stopInput;
        }
        int walkTimeoutSeconds;
        if (connected) {
            walkTimeoutSeconds = 90;
        } else {
            walkTimeoutSeconds = 120;
        }
        // lastMotionTime is refreshed on every call with activity 0 and on a change from 0 to 1,
        // so the walk timeout measures an unbroken stretch of activity 1.
        if ((activity == 1) && (this.lastActivity == 0)) {
            this.lastMotionTime = SystemClock.elapsedRealtime();
        }
        this.lastActivity = activity;
        if (this.lastActivity == 0) {
            this.lastMotionTime = SystemClock.elapsedRealtime();
        }
        // Counts updates that came early, before the requested time.
        if (this.nextUpdateTime > SystemClock.elapsedRealtime()) {
            this.updateCount += 1L;
        }
        // In state 1, every fix makes the next update due at once by putting the requested time 1
        // s in the past.
        if ((this.state == 1) && (hasFix == 1)) {
            this.nextUpdateTime = SystemClock.elapsedRealtime() - 1000L;
        }
        // Only fixes better than 50 m move this deadline. A fix 340 m from the stop with a radius
        // of 100 leaves 240 m, which gives a 120 s wait. A fix inside the radius gives 0 s, raised
        // to 60 s while pauseUntil is pending.
        if ((hasFix == 1) && (fixAccuracy < 50.0F))
        {
            if ((this.state == 4) || (this.state == 5))
            {
                int remaining = (int) haversineMeters(point, this.stopPoint) - this.stopRadius;
                if (remaining < 0) {
                    remaining = 0;
                }
                // The halving is integer division done before scaling, so an odd remainder loses
                // half a second.
                long delay = remaining / 2 * 1000L;
                if ((this.pauseUntil > SystemClock.elapsedRealtime()) && (delay < 60000L)) {
                    delay = 60000L;
                }
                this.forcedUntil = delay + SystemClock.elapsedRealtime();
            }
        }
        this.debugText = this.debugText + decode('\0', 193, 22).intern() + (this.forcedUntil - SystemClock.elapsedRealtime()) / 1000L + decode('\0', 79, 1).intern();

        // Coarse fixes (accuracy above 200 m) and fine fixes are buffered separately
        boolean fineAdded = false;
        boolean coarseAdded = false;
        if (location != null)
        {
            if (location.getAccuracy() > 200.0F)
            {
                if (location.getTime() > this.lastFlushTime)
                {
                    if (this.bufferedFixes.size() == 0)
                    {
                        this.bufferedFixes.add(location);
                    }
                    else
                    {
                        Location lastFix = this.bufferedFixes.lastElement();
                        // Every later fix needs a newer timestamp and more than 50 m from the last
                        // kept fix, which keeps a stationary device from filling the buffer.
                        if ((location.getTime() > lastFix.getTime()) && (distanceBetween(location, lastFix) > 50.0D))
                        {
                            this.bufferedFixes.add(location);
                            coarseAdded = true;
                            LogManager.getInstance().log(ServiceLoggingSettings.LogType.TRACKING, decode('\u56d9', 215, 25).intern(), decode('\ue35a', 240, 14).intern(), location.getLatitude(), location.getLongitude(), location.getTime(), location.getAccuracy());
                        }
                    }
                }
            }
            else if (location.getTime() > this.lastFlushTime)
            {
                if (this.recentFixes.size() == 0)
                {
                    this.recentFixes.add(location);
                }
                else
                {
                    Location lastFix = this.recentFixes.lastElement();
                    if ((location.getTime() > lastFix.getTime()) && (distanceBetween(location, lastFix) > 50.0D))
                    {
                        this.recentFixes.add(location);
                        LogManager.getInstance().log(ServiceLoggingSettings.LogType.TRACKING, decode('\ud74b', 254, 26).intern(), decode('\ue35a', 240, 14).intern(), location.getLatitude(), location.getLongitude(), location.getTime(), location.getAccuracy());
                        fineAdded = true;
                    }
                }
            }
        }

        // Drops the oldest entries while the oldest is more than 15 minutes behind the wall clock
        // or the list holds more than 60. It never goes below one entry. Because it runs only when
        // more than one entry is held, a single stale fix stays.
        if (this.bufferedFixes.size() > 1)
        {
            Location firstFix = this.bufferedFixes.firstElement();
            int size = this.bufferedFixes.size();
            while ((firstFix.getTime() + 900000L < System.currentTimeMillis()) || (this.bufferedFixes.size() > 60))
            {
                this.bufferedFixes.remove(0);
                if (this.bufferedFixes.size() == 1) {
                    break;
                }
                firstFix = this.bufferedFixes.firstElement();
            }
            // Logs only when entries were dropped, with the sizes before and after.
            if (size != this.bufferedFixes.size())
            {
                LogManager.getInstance().log(ServiceLoggingSettings.LogType.TRACKING, decode('\0', 280, 28).intern(), decode('\ucc12', 308, 8).intern(), size, decode('\u23da', 316, 8).intern(), this.bufferedFixes.size());
            }
        }
        if (this.recentFixes.size() > 1)
        {
            int size = this.recentFixes.size();
            Location firstFix = this.recentFixes.firstElement();
            while ((firstFix.getTime() + 900000L < System.currentTimeMillis()) || (this.recentFixes.size() > 60))
            {
                this.recentFixes.remove(0);
                if (this.recentFixes.size() == 1) {
                    break;
                }
                firstFix = this.recentFixes.firstElement();
            }
            if (size != this.recentFixes.size()) {
                LogManager.getInstance().log(ServiceLoggingSettings.LogType.TRACKING, decode('\uacb0', 324, 29).intern(), decode('\ucc12', 308, 8).intern(), size, decode('\u23da', 316, 8).intern(), this.recentFixes.size());
            }
        }
        boolean stopNow;
        // Spread analysis and the restart reasons run only outside state 1. In state 1 the
        // far-spread latch is cleared instead.
        if (this.state != 1)
        {
            double fineSpread;
            double coarseSpread;
            // The value -9999 stands for no spread, and with one coarse fix or none both values
            // keep it.
            if (this.bufferedFixes.size() <= 1) {
                fineSpread = -9999.0D;
                coarseSpread = -9999.0D;
            } else {
                double maxSpread = -9999.0D;
                // Every ordered pair is compared, each fix with itself included. The distance
                // minus both accuracies is the gap the accuracy circles cannot explain. Fixes 400
                // m apart with accuracies 50 and 60 give 290, which is above the 250 m far-spread
                // limit.
                for (int first = 0; first < this.bufferedFixes.size(); first++)
                {
                    for (int second = 0; second < this.bufferedFixes.size(); second++)
                    {
                        double spread = distanceBetween(this.bufferedFixes.get(first), this.bufferedFixes.get(second)) - this.bufferedFixes.get(first).getAccuracy() - this.bufferedFixes.get(second).getAccuracy();
                        if (maxSpread < spread) {
                            maxSpread = spread;
                        }
                    }
                }
                fineSpread = -9999.0D;
                coarseSpread = maxSpread;
            }

            // Fine fixes are compared only against the newest one, and the inner assignments keep
            // a running maximum.
            if (this.recentFixes.size() > 1)
            {
                double maxSpread = -9999.0D;
                for (int index = 0; index < this.recentFixes.size() - 1; index++)
                {
                    double spread = distanceBetween(this.recentFixes.lastElement(), this.recentFixes.get(index)) - this.recentFixes.lastElement().getAccuracy() - this.recentFixes.get(index).getAccuracy();
                    if (maxSpread > spread) {
                        spread = maxSpread;
                    }
                    maxSpread = spread;
                }
                fineSpread = maxSpread;
            }
            // At this point fixSpread reflects only the buffers that gained a fix on this call. It
            // is 0 if neither did, otherwise the fine value, the coarse value, or the larger of
            // the two.
            this.fixSpread = 0.0D;
            if (fineAdded)
            {
                this.fixSpread = fineSpread;
            }
            if (coarseAdded)
            {
                this.fixSpread = this.fixSpread > coarseSpread ? this.fixSpread : coarseSpread;
            }

            this.restartRequested = false;

            // Reasons are tested in order and only the first match counts. It sets reasonText and,
            // for most reasons, requests a restart and bumps an analytics counter.
            boolean highActivity = (activityConfidence > 50) && activityFlag;
            stopNow = false;
            // A nearby device with a detected carrier while connected does not request a restart.
            // Instead it sets stopNow, which forces state 1 further down.
            if (nearbyDevice && carrierDetected && connected)
            {
                this.reasonText = decode('\u2eae', 353, 29).intern();
                stopNow = true;
            }
            else if (this.fixSpread > 250.0D)
            {
                // In far-spread mode 1 the restart is immediate. Otherwise the condition is
                // latched, and the restart waits for activity 1 or a confident activity reading on
                // this call or a later one.
                this.reasonText = decode('\0', 382, 26).intern();
                if (farSpreadMode == 1L) {
                    this.restartRequested = true;
                } else {
                    this.farSpreadDetected = true;
                }
                if ((activity == 1) || highActivity)
                {
                    this.restartRequested = true;
                    AnalyticsParamsHelper.increment(FenronorServiceAnalyticsParams.FAR_SPREAD);
                }
            }
            else if (((activity == 1) || highActivity) && this.farSpreadDetected)
            {
                this.reasonText = decode('\uda14', 408, 34).intern();
                this.restartRequested = true;
                AnalyticsParamsHelper.increment(FenronorServiceAnalyticsParams.FAR_SPREAD);
            }
            else if ((this.fixSpread > 0.0D) && (connected || nearbyDevice))
            {
                this.reasonText = decode('\0', 442, 24).intern();
                this.restartRequested = true;
                AnalyticsParamsHelper.increment(FenronorServiceAnalyticsParams.SPREAD_CONNECTED);
            }
            else if (((activity == 1) || highActivity) && (this.state == 2))
            {
                this.reasonText = decode('\u466e', 466, 34).intern();
                this.restartRequested = true;
                AnalyticsParamsHelper.increment(FenronorServiceAnalyticsParams.PENDING_STOP);
            }
            else if ((activity == 1) && (SystemClock.elapsedRealtime() - this.lastMotionTime > walkTimeoutSeconds * 1000))
            {
                // Activity 1 held past the 90 s or 120 s timeout records this reason, but no
                // restart follows while suppressWalkTimeout is set.
                this.reasonText = decode('\0', 500, 25).intern();
                if (!suppressWalkTimeout)
                {
                    this.restartRequested = true;
                    AnalyticsParamsHelper.increment(FenronorServiceAnalyticsParams.WALK_TIMEOUT);
                }
            }
            else if ((activity == 1) && nearbyDevice)
            {
                this.reasonText = decode('\0', 525, 31).intern();
                this.restartRequested = true;
                AnalyticsParamsHelper.increment(FenronorServiceAnalyticsParams.WALK_NEARBY);
            }
            boolean updateAllowed;
            // In low-power mode on battery, the service decides whether a restart may schedule an
            // update. In every other case it may.
            if (this.lowPower && !MobilityService.isPowerConnected()) {
                updateAllowed = MobilityService.isHighPowerAllowed();
            } else {
                updateAllowed = true;
            }
            // scheduleUpdate moves only a time that is over 5 s overdue, so a restart never
            // postpones an update already planned.
            if ((this.restartRequested && updateAllowed) || !this.smoothingEnabled)
            {
                this.farSpreadDetected = false;
                scheduleUpdate(45);
                AnalyticsParamsHelper.increment(FenronorServiceAnalyticsParams.RESTART);
            }
            // After the decisions, fixSpread becomes the larger of the two spreads whether or not
            // a fix was added. A spread of zero or less clears the far-spread latch.
            this.fixSpread = !(coarseSpread > fineSpread) ? fineSpread : coarseSpread;
            if (this.fixSpread <= 0.0D)
            {
                this.farSpreadDetected = false;
            }
        }
        else
        {
            this.farSpreadDetected = false;
            stopNow = false;
        }
        // The stop point is in use whenever its latitude is not the -1000 marker. distToTarget is
        // refreshed only from the newest coarse fix, less that fix's accuracy, and then floored at
        // 0. Because of that floor, the -1 set by reset also becomes 0 here once any fix is
        // buffered.
        if (this.stopPoint.Lat != -1000.0D)
        {
            if ((this.recentFixes.size() > 0) || (this.bufferedFixes.size() > 0))
            {
                if (this.bufferedFixes.size() > 0) {
                    this.distToTarget = (int) distanceToPoint(this.bufferedFixes.lastElement(), this.stopPoint);
                    this.distToTarget = (int) (this.distToTarget - this.bufferedFixes.lastElement().getAccuracy());
                }
                this.distToTarget = Math.max(0, this.distToTarget);
                if (this.isSmoothingActive())
                {
                    this.statusText = this.statusText + decode('\0', 556, 22).intern();
                }
                else
                {
                    this.statusText = this.statusText + decode('\0', 578, 23).intern();
                }
            }
        }
        this.debugText = this.debugText + decode('\0', 601, 18).intern() + this.motionScore + decode('\ua5fa', 619, 5).intern();
        this.debugText = this.debugText + decode('\0', 624, 9).intern() + (this.nextUpdateTime - SystemClock.elapsedRealtime()) / 1000L + decode('\0', 79, 1).intern();

        // This needs motion, state 4 or 5, and smoothing. While the forced wait runs, only the
        // wait is noted. Once it has passed, a target closer than the stop radius asks for an
        // update within 30 s.
        if ((this.motionScore > 0) && ((this.state == 4) || (this.state == 5)) && this.isSmoothingActive())
        {
            this.statusText = this.statusText + decode('\udde3', 633, 14).intern();
            if (this.forcedUntil > SystemClock.elapsedRealtime())
            {
                if (!this.waitingForced) {
                    this.waitingForced = true;
                }
            }
            else
            {
                this.waitingForced = false;
                if (((this.distToTarget < this.stopRadius) && (this.distToTarget != -1)) || !this.smoothingEnabled)
                {
                    scheduleUpdate(30);
                    this.reasonText = decode('\0', 647, 14).intern();
                }
            }
        }
        // A stop signal latches fixPending, restarts the motion timer and clears the fast-fix
        // count. Outside states 1 and 2 it also cuts both buffers back to their last fix, so older
        // fixes stop feeding the spread.
        if (stopDetected == 1)
        {
            this.fixPending = true;
            this.lastMotionTime = SystemClock.elapsedRealtime();
            this.fastFixCount = 0;
            if ((this.state != 1) && (this.state != 2)) {
                flushBuffers();
            }
        }
        // A motion event restarts the same timer that the walk timeout and getSecondsSinceMotion
        // read.
        if (motionEvent) {
            this.lastMotionTime = SystemClock.elapsedRealtime();
        }
        // Three triggers force state 1: fast precise fixes with a count above 5, the stopNow case
        // and requestStop. From states 0, 4 and 5 each one first calls reset, while from states 2
        // and 3 the per-stop fields are kept.
        if (this.state != 1)
        {
            if ((speed > 6.0D) && (hasFix == 1) && (fixAccuracy < 50.0F) && (this.fastFixCount > 5))
            {
                if ((this.state == 5) || (this.state == 4) || (this.state == 0)) {
                    reset();
                }
                LogManager.getInstance().log(ServiceLoggingSettings.LogType.STATE, decode('\0', 661, 2).intern(), 1, decode('\0', 663, 4).intern(), this.state,
                        decode('\u3489', 667, 117).intern(), decode('\u14a9', 784, 5).intern(), speed, decode('\0', 789, 6).intern(),
                        hasFix, decode('\0', 795, 8).intern(), fixAccuracy, decode('\0', 803, 15).intern(), this.fastFixCount);
                this.state = 1;
                pendingTransition = 0;
            }
            if (stopNow)
            {
                if ((this.state == 5) || (this.state == 4) || (this.state == 0)) {
                    reset();
                }
                LogManager.getInstance().log(ServiceLoggingSettings.LogType.STATE, decode('\0', 661, 2).intern(), 1, decode('\0', 663, 4).intern(), this.state,
                        decode('\0', 818, 18).intern(), decode('\ua68d', 836, 20).intern(), stopNow);
                this.state = 1;
                pendingTransition = 0;
            }
            // The state check stops a forced stop from logging and resetting a second time when an
            // earlier trigger already moved to state 1 in this call.
            if ((this.forceStop) && (this.state != 1))
            {
                if ((this.state == 5) || (this.state == 4) || (this.state == 0)) {
                    reset();
                }
                LogManager.getInstance().log(ServiceLoggingSettings.LogType.STATE, decode('\0', 661, 2).intern(), 1, decode('\0', 663, 4).intern(), this.state,
                        decode('\0', 856, 70).intern(), decode('\ub6f4', 926, 17).intern(), this.forceStop);
                this.state = 1;
                pendingTransition = 0;
            }
            this.forceStop = false;
            // The session is handled by its source, with source names compared ignoring case.
            if (LocationTracker.getInstance().isStarted())
            {
                if (!LocationTracker.getInstance().getSource().equalsIgnoreCase(TrackerConstants.MODE_VERIFY))
                {
                    if (LocationTracker.getInstance().getSource().equalsIgnoreCase(TrackerConstants.MODE_CHECKPOINT))
                    {
                        // An improved session state ends a checkpoint session at once and clears
                        // the pause.
                        if (LocationTracker.getInstance().state.improved || !LocationTracker.getInstance().isStarted())
                        {
                            this.pauseUntil = 0L;
                            LocationTracker.getInstance().stop();
                        }
                        Location startLocation = LocationTracker.getInstance().getCoarseFix();
                        Location latestLocation = LocationTracker.getInstance().getLastLocation();
                        // After each window of at least 5 minutes between the reference fix and
                        // the latest fix, the session ends unless the device came at least 50 m
                        // closer to the stop point. Going from 400 m to 370 m gains only 30 m, so
                        // that session stops. The reference then moves to the latest fix for the
                        // next window.
                        if ((startLocation != null) && (latestLocation != null)
                                && (latestLocation.getTime() - startLocation.getTime() >= 300000L))
                        {
                            Location stopLocation = new Location(decode('\0', 1366, 11).intern());
                            stopLocation.setLatitude(this.stopPoint.Lat);
                            stopLocation.setLongitude(this.stopPoint.Long);
                            stopLocation.setAccuracy(this.accuracy);
                            if ((double) startLocation.distanceTo(stopLocation) - latestLocation.distanceTo(stopLocation) < 50.0D)
                            {
                                this.pauseUntil = 0L;
                                LocationTracker.getInstance().stop();
                            }
                            LocationTracker.getInstance().setCoarseFix(latestLocation);
                        }
                    }
                }
                else
                {
                    long currentTimeMillis = System.currentTimeMillis();
                    Location referenceLocation = LocationTracker.getInstance().getCoarseFix();
                    Location latestLocation = LocationTracker.getInstance().getLastLocation();
                    // The labelled block lets the first matching reason end the session and skip
                    // the remaining checks.
                    verification: {
                        if (LocationTracker.getInstance().isStarted())
                        {
                            if ((LocationTracker.getInstance().state != null) && (LocationTracker.getInstance().state.improved))
                            {
                                LogManager.getInstance().log(ServiceLoggingSettings.LogType.VERIFICATION, decode('\ua9c3', 943, 17).intern(), decode('\0', 960, 14).intern(), decode('\0', 974, 51).intern());
                                LocationTracker.getInstance().setExtraInfo(TrackerConstants.REASON_ABORTED);
                                LocationTracker.getInstance().stop();
                                break verification;
                            }
                            // Moving 1000 m or more beyond the two accuracies from the reference
                            // fix ends the session as moved away.
                            if ((referenceLocation != null) && (latestLocation != null) && (referenceLocation.distanceTo(latestLocation)
                                    - (referenceLocation.getAccuracy() + latestLocation.getAccuracy()) >= 1000.0F))
                            {
                                LogManager.getInstance().log(ServiceLoggingSettings.LogType.VERIFICATION, decode('\ua9c3', 943, 17).intern(), decode('\0', 960, 14).intern(), decode('\u558e', 1025, 24).intern());
                                LocationTracker.getInstance().setExtraInfo(TrackerConstants.REASON_MOVED_AWAY);
                                LocationTracker.getInstance().stop();
                                break verification;
                            }
                            // The comparison fix advances once at least 180 s of fixes have
                            // passed. If the session has not recorded movement and the two fixes
                            // lie within 50 m beyond their accuracies, the session ends as stayed.
                            Location anchorLocation = LocationTracker.getInstance().getPrevFix();
                            if ((anchorLocation != null) && (latestLocation != null)
                                    && ((latestLocation.getTime() - anchorLocation.getTime()) / 1000L >= 180L))
                            {
                                LocationTracker.getInstance().setPrevFix(latestLocation);
                                if ((!LocationTracker.getInstance().state.moved) && (anchorLocation.distanceTo(latestLocation)
                                        - (anchorLocation.getAccuracy() + latestLocation.getAccuracy()) <= 50.0F))
                                {
                                    LogManager.getInstance().log(ServiceLoggingSettings.LogType.VERIFICATION, decode('\ua9c3', 943, 17).intern(), decode('\0', 960, 14).intern(), decode('\ud504', 1049, 50).intern());
                                    LocationTracker.getInstance().setExtraInfo(TrackerConstants.REASON_STAYED);
                                    LocationTracker.getInstance().stop();
                                    break verification;
                                }
                            }
                            // The provider rule needs the provider name to match, the session to
                            // have run for networkCheckInterval, and the network to be on.
                            if ((locationProvider.equalsIgnoreCase(decode('\u674e', 1099, 10).intern()))
                                    && (System.currentTimeMillis() - LocationTracker.getInstance().getSessionStart() >= networkCheckInterval)
                                    && (LocationTracker.getInstance().isNetworkOn()))
                            {
                                LogManager.getInstance().log(ServiceLoggingSettings.LogType.VERIFICATION, decode('\ua9c3', 943, 17).intern(), decode('\0', 960, 14).intern(), decode('\0', 1109, 29).intern());
                                LocationTracker.getInstance().setExtraInfo(TrackerConstants.REASON_NETWORK);
                                LocationTracker.getInstance().stop();
                                break verification;
                            }
                        }
                        // If no reason above fired, being back in state 1, or more than 900 s
                        // since startTime, ends the session.
                        if (this.state == 1)
                        {
                            LogManager.getInstance().log(ServiceLoggingSettings.LogType.VERIFICATION, decode('\ua9c3', 943, 17).intern(), decode('\0', 960, 14).intern(), decode('\0', 1138, 16).intern());
                            LocationTracker.getInstance().setExtraInfo(TrackerConstants.REASON_NEW_TRIP);
                            LocationTracker.getInstance().stop();
                        }
                        else if ((currentTimeMillis - this.startTime) / 1000L > 900L)
                        {
                            LogManager.getInstance().log(ServiceLoggingSettings.LogType.VERIFICATION, decode('\ua9c3', 943, 17).intern(), decode('\0', 960, 14).intern(), decode('\u08df', 1154, 50).intern());
                            LocationTracker.getInstance().setExtraInfo(TrackerConstants.REASON_TIMEOUT);
                            LocationTracker.getInstance().stop();
                        }
                    }
                    // This runs in the same call in which the session ended, so the result goes
                    // out at once. It is skipped when the device is back in state 1.
                    if ((!LocationTracker.getInstance().isStarted()) && (this.state != 1))
                    {
                        String result = decode('\0', 1204, 4).intern();
                        this.resultLocation = LocationTracker.getInstance().getBestFix();
                        this.savedHeadingDelta = this.headingDelta;
                        if (this.resultLocation != null)
                        {
                            Bundle localBundle = new Bundle();
                            localBundle.putString(decode('\0', 1208, 4).intern(), decode('\u86e3', 1212, 12).intern());
                            this.resultLocation.setExtras(localBundle);
                            MobilityService.publishLocation(this.resultLocation);
                            Location stopLocation = new Location(decode('\0', 1224, 4).intern());
                            stopLocation.setLatitude(this.stopPoint.Lat);
                            stopLocation.setLongitude(this.stopPoint.Long);
                            // A non-positive accuracy, such as the -1 and -2 markers, is reported
                            // as 10 m.
                            stopLocation.setAccuracy(this.accuracy > 0 ? this.accuracy : 10.0F);
                            stopLocation.setTime(this.startTime);
                            String resultProvider = this.resultLocation.getProvider();
                            String providerName = resultProvider == null ? decode('\u508d', 1228, 4).intern() : resultProvider;
                            LogManager.getInstance().log(ServiceLoggingSettings.LogType.TRACKING, decode('\0', 1232, 11).intern(),
                                    decode('\u9b9d', 1243, 3).intern(), this.resultLocation.getLatitude(), decode('\u74f2', 1246, 4).intern(),
                                    this.resultLocation.getLongitude(), decode('\0', 1250, 8).intern(), this.resultLocation.getAccuracy(),
                                    decode('\u9702', 1258, 4).intern(), this.resultLocation.getTime(), decode('\0', 1262, 9).intern(), this.state,
                                    decode('\u13ed', 1271, 16).intern(), providerName, decode('\0', 1287, 7).intern(),
                                    decode('\ud990', 1294, 4).intern(), decode('\0', 1298, 15).intern(), 0,
                                    decode('\0', 1313, 13).intern(), 1);
                            MobilityService.reportStop(service, stopLocation, this.resultLocation);
                            result = decode('\0', 1326, 8).intern();
                        }
                        LogManager.getInstance().log(ServiceLoggingSettings.LogType.VERIFICATION, decode('\ua9c3', 943, 17).intern(), decode('\0', 1334, 32).intern(), result);
                    }
                }
            }
        }
        // Runs only with distance tracking on and in state 1. A new coarse fix farther than
        // distanceThreshold from the last counted point, or any new coarse fix when no point is
        // known, brings the next update to 15 s. A point counts as known only when its latitude
        // and longitude are both positive.
        if ((this.distanceTracking) && (this.state == 1))
        {
            if (coarseAdded)
            {
                if ((this.lastTrackedPoint.Lat > 0.0D) && (this.lastTrackedPoint.Long > 0.0D) && (this.bufferedFixes.size() > 0))
                {
                    if (distanceToPoint(this.bufferedFixes.get(this.bufferedFixes.size() - 1), this.lastTrackedPoint) > distanceThreshold)
                    {
                        this.nextUpdateTime = SystemClock.elapsedRealtime() + 15000L;
                    }
                }
                else
                {
                    this.nextUpdateTime = SystemClock.elapsedRealtime() + 15000L;
                }
            }
            // Also brings the update forward when no fix has arrived for idleTimeoutSeconds. With
            // the default of 120, a gap of 121 s triggers it.
            if ((this.lastFixElapsed < SystemClock.elapsedRealtime() - idleTimeoutSeconds * 1000) && (idleTimeoutSeconds > 0))
            {
                this.nextUpdateTime = SystemClock.elapsedRealtime() + 15000L;
            }
            // Each fix adds the hop from the last counted point, truncated to whole meters, and
            // then becomes the new counted point.
            if (hasFix == 1)
            {
                this.lastFixElapsed = SystemClock.elapsedRealtime();
                if ((this.lastTrackedPoint.Lat > 0.0D) && (this.lastTrackedPoint.Long > 0.0D)) {
                    this.accumDistance += (long) haversineMeters(this.lastTrackedPoint, point);
                }
                this.lastTrackedPoint = point;
            }
        }

        // Cleared on each call and set to 1 only when the first slow sample is taken during this
        // call.
        this.sampleTaken = 0;

        // The heading flags change only in states 4 and 5. A turn of more than 7 degrees from
        // startHeading sets headingChanged, and a later return to within 3 degrees sets
        // headingSettled. With a start of 90, a heading of 100 marks the turn and a later 92 marks
        // it settled. A startHeading of 0 means none and clears both flags.
        if (this.startHeading != 0.0D)
        {
            this.headingDelta = heading - this.startHeading;
            if ((this.state == 4) || (this.state == 5))
            {
                if ((this.headingDelta > 7.0D) || (this.headingDelta < -7.0D)) {
                    this.headingChanged = true;
                }
                if ((this.headingChanged) && (this.headingDelta < 3.0D) && (this.headingDelta > -3.0D)) {
                    this.headingSettled = true;
                }
            }
        }
        else
        {
            this.headingDelta = 0.0D;
            this.headingChanged = false;
            this.headingSettled = false;
        }
        // Outside states 3 to 5 the latched event flags are cleared. Inside that range they stay
        // set until their clear methods are called.
        if ((this.state != 3) && (this.state != 4) && (this.state != 5))
        {
            this.externalTrigger = false;
            this.headingSettled = false;
            this.headingChanged = false;
            this.recentEvent = false;
        }
        else
        {
            if (triggerEvent) {
                this.externalTrigger = true;
            }
            // If eventDate cannot be parsed, the current time minus 60 s is used, which falls
            // inside the 600 s window. An event time in the future also passes because the
            // difference is negative.
            SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(decode('\u808c', 1377, 20).intern());
            Date localDate = new Date();
            long offset = 0L;
            try
            {
                localDate = localSimpleDateFormat.parse(eventDate);
            }
            catch (ParseException localParseException)
            {
                offset = -60000L;
            }
            long eventTime = offset + localDate.getTime();
            if ((eventActive == 1) && (eventConfirmed == 1) && ((System.currentTimeMillis() - eventTime) / 1000L < 600L)) {
                this.recentEvent = true;
            }
        }

        switch (this.state)
        {
            // State 1 keeps its counters clear and waits. It moves to state 2 on a motion event, a
            // stop signal, or a drop from connected on the previous call, but never while
            // connected.
            case 1:
                this.durationSec = 0L;
                this.firstSampleDelay = -1L;
                LogManager.getInstance().log(ServiceLoggingSettings.LogType.TRACKING, decode('\udee5', 1397, 13).intern(), decode('\u69f3', 1410, 9).intern(), this.firstSampleDelay);
                this.stationaryCount = 0;
                this.fastFixCount = 0;
                if ((!motionEvent && (stopDetected != 1) && !this.wasConnected) || connected)
                {
                    break;
                }
                this.startReason = new StringBuilder().append(motionEvent ? decode('\0', 1419, 19).intern() : "")
                        .append(stopDetected == 1 ? decode('\u2d7b', 1438, 21).intern() : "")
                        .append(this.wasConnected ? decode('\u347c', 1459, 22).intern() : "")
                        .append(decode('\u5c4f', 1481, 20).intern()).toString();
                LogManager.getInstance().log(ServiceLoggingSettings.LogType.STATE, decode('\0', 661, 2).intern(), 2, decode('\0', 663, 4).intern(), this.state,
                        decode('\0', 1501, 136).intern(), decode('\0', 1637, 18).intern(), motionEvent, decode('\u1ea5', 1655, 12).intern(),
                        stopDetected, decode('\0', 1667, 10).intern(), this.wasConnected, decode('\uf439', 1677, 10).intern(), connected);
                this.state = 2;
                // The session start and the transition marker announce the move. startTime becomes
                // the base of durationSec in states 2 to 5.
                LocationTracker.getInstance().start(decode('\u7dab', 1687, 19).intern(), suppressWalkTimeout, stopDetected == 1);
                pendingTransition = 1;
                this.fixPending = false;
                this.durationSec = 0L;
                this.nextUpdateTime = SystemClock.elapsedRealtime() + 60000L;
                this.reasonText = decode('\0', 1706, 19).intern();
                this.stillSince = SystemClock.elapsedRealtime();
                this.startTime = System.currentTimeMillis();
                this.headingDelta = 0.0D;
                this.savedHeadingDelta = 0.0D;
                this.startHeading = heading;
                this.headingSettled = false;
                this.headingChanged = false;
                // A slow fix already present seeds the stop point as the first of five samples and
                // asks for the next update in 10 s instead of 60 s.
                if ((hasFix == 1) && (speed < 2.0D))
                {
                    this.firstSampleDelay = 0L;
                    this.startPoint = point;
                    this.stationaryCount = 1;
                    this.sumLat = point.Lat;
                    this.sumLong = point.Long;
                    this.sumAltitude = altitude;
                    this.sampleCount = 1.0D;
                    this.sampleTaken = 1;
                    this.startSampleTime = System.currentTimeMillis();
                    // The coordinates are copied into stopPoint rather than replacing the object,
                    // so lastTrackedPoint, which may share that object, moves with it.
                    this.stopPoint.Lat = point.Lat;
                    this.stopPoint.Long = point.Long;
                    this.accuracy = (int) fixAccuracy;
                    this.averageAltitude = altitude;
                    this.averageAccuracy = (int) fixAccuracy;
                    this.nextUpdateTime = SystemClock.elapsedRealtime() + 10000L;
                    this.distanceFromStop = 0.0D;
                    LogManager.getInstance().log(ServiceLoggingSettings.LogType.TRACKING, decode('\0', 1232, 11).intern(),
                            decode('\u9b9d', 1243, 3).intern(), this.stopPoint.Lat, decode('\u74f2', 1246, 4).intern(), this.stopPoint.Long,
                            decode('\0', 1250, 8).intern(), this.accuracy, decode('\u9702', 1258, 4).intern(), -1,
                            decode('\0', 1262, 9).intern(), 2, decode('\u13ed', 1271, 16).intern(),
                            decode('\u508d', 1228, 4).intern(), decode('\0', 1287, 7).intern(),
                            decode('\u4fc0', 1725, 12).intern(), decode('\0', 1737, 14).intern(), 1);
                }
                break;
            case 2:
            {
                // In the sampling state, durationSec counts from startTime.
                this.durationSec = (System.currentTimeMillis() - this.startTime) / 1000L;
                LogManager.getInstance().log(ServiceLoggingSettings.LogType.TRACKING, decode('\0', 1751, 21).intern(), decode('\0', 1772, 14).intern(), this.durationSec,
                        decode('\0', 1786, 14).intern(), hasFix, decode('\u14a9', 784, 5).intern(), speed,
                        decode('\0', 1800, 14).intern(), this.stationaryCount, decode('\u9ef0', 1814, 6).intern(), this.nextUpdateTime);
                // The first update that sees fixPending arms one history refinement.
                if ((!this.refineNeeded) && (this.fixPending)) {
                    this.refineNeeded = true;
                    LogManager.getInstance().log(ServiceLoggingSettings.LogType.TRACKING, decode('\u050b', 1820, 41).intern());
                }
                // Slow fixes, below 2 m/s, are averaged. The first seeds the sums and the next
                // four are added, with the stop point taken as the mean: latitudes 10.0 and 10.2
                // give 10.1 after the second sample. Once the count reaches 5, later slow fixes no
                // longer change the sums.
                if ((hasFix == 1) && (speed < 2.0D))
                {
                    if (this.stationaryCount == 0)
                    {
                        this.firstSampleDelay = this.durationSec;
                        this.startSampleTime = System.currentTimeMillis();
                        LogManager.getInstance().log(ServiceLoggingSettings.LogType.TRACKING, decode('\0', 1861, 15).intern(), this.durationSec);
                        this.stationaryCount = 1;
                        this.startPoint = point;
                        this.sumLat = point.Lat;
                        this.sumLong = point.Long;
                        this.sumAltitude = altitude;
                        this.sampleCount = 1.0D;
                        this.sampleTaken = 1;
                        this.stopPoint.Lat = point.Lat;
                        this.stopPoint.Long = point.Long;
                        this.accuracy = (int) fixAccuracy;
                        this.averageAltitude = altitude;
                        this.averageAccuracy = (int) fixAccuracy;
                        this.nextUpdateTime = SystemClock.elapsedRealtime() + 10000L;
                    }
                    else if (this.stationaryCount < 5)
                    {
                        this.sumLat += point.Lat;
                        this.sumLong += point.Long;
                        this.sumAltitude += altitude;
                        this.sampleCount += 1.0D;
                        this.stationaryCount += 1;
                        // accuracy holds a sum here, while averageAccuracy carries the mean.
                        // Accuracies of 10 and 14 give a sum of 24 and a mean of 12.
                        this.accuracy += (int) fixAccuracy;
                        this.stopPoint.Lat = this.sumLat / this.sampleCount;
                        this.stopPoint.Long = this.sumLong / this.sampleCount;
                        this.averageAltitude = this.sumAltitude / this.sampleCount;
                        this.averageAccuracy = (int) (this.accuracy / this.sampleCount);
                        // The 10 s follow-up is set only when the requested time is more than 2 s
                        // overdue.
                        if (this.nextUpdateTime < SystemClock.elapsedRealtime() - 2000L) {
                            this.nextUpdateTime = SystemClock.elapsedRealtime() + 10000L;
                        }
                    }
                    // This distance is measured from the first sample, not from the averaged stop
                    // point.
                    this.distanceFromStop = haversineMeters(point, this.startPoint);
                    LogManager.getInstance().log(ServiceLoggingSettings.LogType.TRACKING, decode('\0', 1232, 11).intern(),
                            decode('\u9b9d', 1243, 3).intern(), point.Lat, decode('\u74f2', 1246, 4).intern(), point.Long,
                            decode('\0', 1250, 8).intern(), fixAccuracy, decode('\u9702', 1258, 4).intern(), -1,
                            decode('\0', 1262, 9).intern(), 2, decode('\u13ed', 1271, 16).intern(),
                            decode('\u508d', 1228, 4).intern(), decode('\0', 1287, 7).intern(),
                            decode('\u4fc0', 1725, 12).intern(), decode('\0', 1737, 14).intern(), this.stationaryCount);
                }

                // Looks back through the location history for a better fix taken after sampling started
                int refinedIndex = -1;
                if ((this.refineNeeded) && (this.stationaryCount >= 5))
                {
                    Location stopLocation = new Location("");
                    stopLocation.setLatitude(this.stopPoint.Lat);
                    stopLocation.setLongitude(this.stopPoint.Long);
                    stopLocation.setAccuracy(this.accuracy);
                    ArrayList<Location> history = MobilityService.getLocationHistory();
                    LogManager.getInstance().log(ServiceLoggingSettings.LogType.TRACKING, decode('\u3bef', 1876, 11).intern(), history.size(),
                            decode('\0', 1887, 27).intern(), this.startSampleTime);
                    // Walks from the newest entry backward while entries are newer than the first
                    // sample, and index 0 is never checked. A candidate more than 100 m from the
                    // estimate with accuracy of 50 m or better is adopted at once if it is over 20
                    // s old. Younger candidates are only remembered, and if none is old enough,
                    // the last one remembered, which is the oldest, is used.
                    int index = history.size() - 1;
                    while ((index > 0) && (history.get(index).getTime() > this.startSampleTime))
                    {
                        Location candidate = history.get(index);
                        LogManager.getInstance().log(ServiceLoggingSettings.LogType.TRACKING, decode('\ueb4c', 1914, 28).intern(),
                                candidate.getLatitude(), candidate.getLongitude(), candidate.getAccuracy(),
                                candidate.getTime());
                        double candidateDistance = stopLocation.distanceTo(candidate);
                        LogManager.getInstance().log(ServiceLoggingSettings.LogType.TRACKING, decode('\u13e5', 1942, 22).intern(), candidateDistance);
                        if ((candidateDistance > 100.0D) && (candidate.getAccuracy() <= 50.0F))
                        {
                            if ((System.currentTimeMillis() - candidate.getTime()) / 1000L > 20L)
                            {
                                LogManager.getInstance().log(ServiceLoggingSettings.LogType.TRACKING, decode('\uc9f7', 1964, 49).intern());
                                this.stopPoint.Lat = candidate.getLatitude();
                                this.stopPoint.Long = candidate.getLongitude();
                                this.accuracy = (int) candidate.getAccuracy();
                                this.refineNeeded = false;
                                refinedIndex = index;
                                break;
                            }
                            refinedIndex = index;
                        }
                        index--;
                    }
                    LogManager.getInstance().log(ServiceLoggingSettings.LogType.TRACKING, decode('\0', 2013, 37).intern());
                    if ((this.refineNeeded) && (refinedIndex != -1))
                    {
                        this.stopPoint.Lat = history.get(refinedIndex).getLatitude();
                        this.stopPoint.Long = history.get(refinedIndex).getLongitude();
                        this.accuracy = (int) history.get(refinedIndex).getAccuracy();
                        LogManager.getInstance().log(ServiceLoggingSettings.LogType.TRACKING, decode('\u7516', 2050, 22).intern(),
                                decode('\0', 2072, 15).intern(), this.stopPoint.Lat, this.stopPoint.Long, this.accuracy);
                    }
                    // Refinement runs at most once per arming, whether or not a candidate was
                    // adopted.
                    this.refineNeeded = false;
                }
                // Stationary marker: over 20 s without a fix, no sample yet, and an update still
                // pending. It turns the final accuracy into -2.
                if ((hasFix != 1) && (this.durationSec > 20L) && (this.stationaryCount == 0) && (!this.stationary)
                        && (this.nextUpdateTime > SystemClock.elapsedRealtime())) {
                    this.stationary = true;
                }
                // Finalising with five samples needs fixPending or more than 900 s. The summed
                // accuracy is divided by sampleCount, so 60 over 5 samples gives 12.
                if (((this.fixPending) || (this.durationSec > 900L)) && (this.stationaryCount >= 5))
                {
                    this.accuracy = (int) (this.accuracy / this.sampleCount);
                    LogManager.getInstance().log(ServiceLoggingSettings.LogType.STATE, decode('\0', 661, 2).intern(), 3, decode('\0', 663, 4).intern(),
                            this.state, decode('\u1241', 2087, 165).intern(), decode('\u73a4', 2252, 19).intern(), this.fixPending,
                            decode('\0', 1772, 14).intern(), this.durationSec, decode('\0', 1800, 14).intern(), this.stationaryCount);
                    this.fixSummary = new StringBuilder().append(this.fixPending ? decode('\0', 2271, 7).intern() : "")
                            .append(this.durationSec > 900L ? decode('\0', 2278, 18).intern() : "").append(decode('\0', 2296, 22).intern())
                            .append(this.stationaryCount).toString();
                    this.state = 3;
                    this.nextUpdateTime = SystemClock.elapsedRealtime() + 10000L;
                    if ((this.lastTrackedPoint.Lat > 0.0D) && (this.lastTrackedPoint.Long > 0.0D)) {
                        this.accumDistance += (long) haversineMeters(this.lastTrackedPoint, this.stopPoint);
                    }
                    this.lastTrackedPoint = this.stopPoint;
                    if (this.stationary) {
                        this.accuracy = -2;
                    }
                }
                // Finalising with fewer samples also needs more than 60 s, and with some samples
                // the average accuracy is used. With none, an accuracy of 0 becomes -1 and the
                // stop point is cleared to -1000. The newest fine fix, or failing that the newest
                // coarse fix with a positive time, then supplies position and accuracy if one
                // exists.
                if (((this.fixPending) || (this.durationSec > 900L)) && (this.durationSec > 60L) && (this.stationaryCount < 5))
                {
                    LogManager.getInstance().log(ServiceLoggingSettings.LogType.STATE, decode('\0', 661, 2).intern(), 3, decode('\0', 663, 4).intern(),
                            this.state, decode('\u0341', 2318, 199).intern(), decode('\u73a4', 2252, 19).intern(), this.fixPending,
                            decode('\0', 1772, 14).intern(), this.durationSec, decode('\0', 1800, 14).intern(), this.stationaryCount);
                    this.fixSummary = new StringBuilder().append(this.fixPending ? decode('\0', 2271, 7).intern() : "")
                            .append(this.durationSec > 900L ? decode('\0', 2278, 18).intern() : "").append(decode('\0', 2296, 22).intern())
                            .append(this.stationaryCount).toString();
                    this.state = 3;
                    if (this.stationaryCount > 0)
                    {
                        this.nextUpdateTime = SystemClock.elapsedRealtime() - 1000L;
                        this.accuracy = (int) (this.accuracy / this.sampleCount);
                        if ((this.lastTrackedPoint.Lat > 0.0D) && (this.lastTrackedPoint.Long > 0.0D)) {
                            this.accumDistance += (long) haversineMeters(this.lastTrackedPoint, this.stopPoint);
                        }
                        this.lastTrackedPoint = this.stopPoint;
                        if (this.stationary) {
                            this.accuracy = -2;
                        }
                    }
                    else
                    {
                        if (this.accuracy == 0)
                        {
                            this.accuracy = -1;
                            this.stopPoint.Lat = -1000.0D;
                            this.stopPoint.Long = -1000.0D;
                        }
                        if (this.stationary) {
                            this.accuracy = -2;
                        }
                        if ((this.recentFixes.size() > 0) || (this.bufferedFixes.size() > 0)) {
                            if (this.recentFixes.size() > 0)
                            {
                                this.stopPoint.Lat = this.recentFixes.lastElement().getLatitude();
                                this.stopPoint.Long = this.recentFixes.lastElement().getLongitude();
                                this.accuracy = (int) this.recentFixes.lastElement().getAccuracy();
                                this.recentFixes.lastElement().getTime();
                            }
                            else if ((this.bufferedFixes.size() > 0) && (this.bufferedFixes.lastElement().getTime() > 0L))
                            {
                                this.stopPoint.Lat = this.bufferedFixes.lastElement().getLatitude();
                                this.stopPoint.Long = this.bufferedFixes.lastElement().getLongitude();
                                this.accuracy = (int) this.bufferedFixes.lastElement().getAccuracy();
                            }
                        }
                    }
                    // Refinement needs five samples, so on this path refinedIndex is still -1 and
                    // the history since the first sample is logged. The loop stops above index 1.
                    if ((this.state == 3) && (refinedIndex == -1))
                    {
                        ArrayList<Location> history = MobilityService.getLocationHistory();
                        String points = "";
                        for (int index = history.size() - 1; (index > 1) && (history.get(index).getTime() > this.startSampleTime); index--)
                        {
                            points = points + history.get(index).getLatitude() + decode('\u6c7f', 2517, 1).intern()
                                    + history.get(index).getLongitude() + decode('\u6c7f', 2517, 1).intern()
                                    + history.get(index).getAccuracy() + decode('\u6c7f', 2517, 1).intern()
                                    + history.get(index).getTime() + decode('\u4a68', 2518, 1).intern();
                        }
                        LogManager.getInstance().log(ServiceLoggingSettings.LogType.TRACKING, decode('\u7516', 2050, 22).intern(),
                                decode('\u603b', 2519, 31).intern(), points);
                    }
                    // On this path the hop to the final stop point is counted, and the next update
                    // is made due at once.
                    if ((this.lastTrackedPoint.Lat > 0.0D) && (this.lastTrackedPoint.Long > 0.0D)) {
                        this.accumDistance += (long) haversineMeters(this.lastTrackedPoint, this.stopPoint);
                    }
                    this.lastTrackedPoint = this.stopPoint;
                    this.nextUpdateTime = SystemClock.elapsedRealtime() - 1000L;
                }
                // Without fixPending, more than 1800 s in state 2 gives up and returns to state 0
                // with a reset and flushed buffers. Because it runs after the finalising checks,
                // it can replace a move into state 3 made in the same call.
                if ((!this.fixPending) && (this.durationSec > 1800L))
                {
                    this.lastMotionTime = SystemClock.elapsedRealtime();
                    LogManager.getInstance().log(ServiceLoggingSettings.LogType.STATE, decode('\0', 661, 2).intern(), 0, decode('\0', 663, 4).intern(),
                            this.state, decode('\uf26f', 2550, 121).intern(), decode('\u73a4', 2252, 19).intern(), this.fixPending,
                            decode('\0', 1772, 14).intern(), this.durationSec);
                    this.state = 0;
                    this.nextUpdateTime = SystemClock.elapsedRealtime() - 1000L;
                    reset();
                    flushBuffers();
                }
                // Entering state 3 publishes the stop point as a location stamped with startTime.
                // Accuracy at or below 0 goes out as 10 m.
                if (this.state == 3)
                {
                    Location stopLocation = new Location(decode('\0', 1224, 4).intern());
                    stopLocation.setLatitude(this.stopPoint.Lat);
                    stopLocation.setLongitude(this.stopPoint.Long);
                    stopLocation.setAccuracy(this.accuracy > 0 ? this.accuracy : 10.0F);
                    stopLocation.setTime(this.startTime);
                    Bundle localBundle = new Bundle();
                    localBundle.putString(decode('\0', 1208, 4).intern(), decode('\ud705', 2671, 7).intern());
                    stopLocation.setExtras(localBundle);
                    MobilityService.publishLocation(stopLocation);
                }
                break;
            }
            case 3:
                // startTime dates from entry to state 2, so after a long sampling phase the 180 s
                // check can pass on the first update in state 3.
                this.durationSec = (System.currentTimeMillis() - this.startTime) / 1000L;
                if (hasFix == 1) {
                    this.distanceFromStop = haversineMeters(point, this.stopPoint);
                }
                if (this.durationSec > 180L)
                {
                    LogManager.getInstance().log(ServiceLoggingSettings.LogType.STATE, decode('\0', 661, 2).intern(), 5, decode('\0', 663, 4).intern(), this.state,
                            decode('\0', 2678, 76).intern(), decode('\0', 1772, 14).intern(), this.durationSec);
                    this.state = 5;
                    this.lastMotionTime = SystemClock.elapsedRealtime();
                    flushBuffers();
                }
                break;
            // States 4 and 5 form a band with hysteresis: state 4 returns to 5 inside 30 m, and
            // state 5 drops to 4 beyond 50 m. A fix at 40 m therefore leaves either state
            // unchanged.
            case 4:
                this.durationSec = (System.currentTimeMillis() - this.startTime) / 1000L;
                if (hasFix == 1)
                {
                    this.distanceFromStop = haversineMeters(point, this.stopPoint);
                    if (this.distanceFromStop < 30.0D)
                    {
                        LogManager.getInstance().log(ServiceLoggingSettings.LogType.STATE, decode('\0', 661, 2).intern(), 5, decode('\0', 663, 4).intern(),
                                this.state, decode('\0', 2754, 107).intern(), decode('\0', 1786, 14).intern(), hasFix,
                                decode('\ucbd7', 2861, 12).intern(), this.distanceFromStop);
                        this.state = 5;
                    }
                }
                break;
            case 5:
                this.durationSec = (System.currentTimeMillis() - this.startTime) / 1000L;
                if (hasFix == 1)
                {
                    this.distanceFromStop = haversineMeters(point, this.stopPoint);
                    if (this.distanceFromStop > 50.0D)
                    {
                        // Leaving state 5 clears the strike that a later return may set again.
                        this.stopStrike = 0;
                        LogManager.getInstance().log(ServiceLoggingSettings.LogType.STATE, decode('\0', 661, 2).intern(), 4, decode('\0', 663, 4).intern(),
                                this.state, decode('\u7a98', 2873, 102).intern(), decode('\0', 1786, 14).intern(), hasFix,
                                decode('\ucbd7', 2861, 12).intern(), this.distanceFromStop);
                        this.state = 4;
                    }
                }
                break;
            default:
                break;
        }
        this.wasConnected = connected;
        this.statusText = this.statusText + this.reasonText;
        this.statusText = this.statusText + decode('\ue81d', 57, 3).intern();
        // currentDistance takes fixes only while accuracy holds no negative marker. The first
        // valid fix after a gap sets both distances equal, so its approach delta is 0.
        if ((hasFix == 1) && (this.accuracy >= 0))
        {
            if (this.currentDistance == -1.0D)
            {
                this.previousDistance = this.distanceFromStop;
                this.currentDistance = this.distanceFromStop;
            }
            else
            {
                this.previousDistance = this.currentDistance;
                this.currentDistance = this.distanceFromStop;
            }
            this.distanceInt = (int) this.distanceFromStop;
        }
        else
        {
            this.currentDistance = -1.0D;
        }
        this.debugText = this.debugText + decode('\ub29a', 2975, 18).intern() + this.durationSec + decode('\0', 79, 1).intern();
        this.debugText = this.debugText + decode('\ubaaa', 2993, 15).intern() + this.currentDistance + decode('\0', 79, 1).intern();
        // Within 1.5 times the stop radius, which is 150 m for a radius of 100, each fix better
        // than 100 m with motion adds the distance gained since the last fix, clamped to 3 m
        // either way. Outside that range the score decays by 5 percent per call. It is floored at
        // -15.
        if ((this.state != 4) && (this.state != 5) || (this.accuracy < 0))
        {
            this.approachScore = 0.0D;
        }
        else
        {
            if ((this.currentDistance < this.stopRadius * 3 / 2) && (hasFix == 1))
            {
                if ((hasFix == 1) && (fixAccuracy < 100.0F) && (this.motionScore > 0))
                {
                    double delta = this.previousDistance - this.currentDistance;
                    if (delta > 3.0D) {
                        delta = 3.0D;
                    } else if (delta < -3.0D) {
                        delta = -3.0D;
                    }
                    this.approachScore = delta + this.approachScore;
                }
            }
            else
            {
                this.approachScore = 0.95D * this.approachScore;
            }
            if (this.approachScore < -15.0D) {
                this.approachScore = -15.0D;
            }
            this.debugText = this.debugText + decode('\0', 3008, 19).intern() + this.approachScore + decode('\0', 79, 1).intern();
            // At 12 m with a score of 9, the score beats both half the distance, 6, and 7.5, so
            // moving becomes 1. The score is then capped at the current distance, and a score of
            // exactly 0 clears moving.
            if ((hasFix == 1) && (this.currentDistance < this.stopRadius) && (this.approachScore > this.currentDistance / 2.0D)
                    && (this.approachScore > 7.5D))
            {
                this.moving = 1;
                this.moveCheckReason = 0;
                this.debugText = this.debugText + decode('\u5e68', 3027, 28).intern();
            }
            else {
                this.moving = 0;
            }
            if ((this.approachScore > this.currentDistance) && (this.currentDistance != -1.0D)) {
                this.approachScore = this.currentDistance;
            }
            if (this.approachScore == 0.0D)
            {
                this.moving = 0;
            }
        }
        // Set when state 4 returns to 5 more than 180 s after startTime.
        if ((this.prevState == 4) && (this.state == 5) && (this.durationSec > 180L))
        {
            this.stopStrike = 1;
        }
        // Two further rules can set moving after 180 s in state 4 or 5. One is being within 15 m
        // with motion while the pause runs. The other is a nearby device while pauseUntil is 0, as
        // after reset or a checkpoint session stop. When both apply, the second decides
        // moveCheckReason.
        if (((this.state == 4) || (this.state == 5)) && (this.accuracy >= 0))
        {
            if ((this.durationSec > 180L) && (this.pauseUntil > SystemClock.elapsedRealtime()) && (this.motionScore > 0)
                    && (hasFix == 1) && (this.currentDistance < 15.0D))
            {
                this.moving = 1;
                this.moveCheckReason = 1;
                this.debugText = this.debugText + decode('\uad47', 3055, 33).intern();
            }
            if ((this.durationSec > 180L) && (this.pauseUntil == 0L) && nearbyDevice)
            {
                this.moving = 1;
                this.moveCheckReason = 2;
                this.debugText = this.debugText + decode('\uf040', 3088, 27).intern();
            }
        }
        this.debugText = this.debugText + decode('\u3899', 3115, 28).intern() + (this.pauseUntil - SystemClock.elapsedRealtime()) / 1000L + decode('\0', 79, 1).intern();
        if (this.moveCheckReason == 2) {
            this.statusText = this.statusText + decode('\uc55d', 3143, 26).intern();
        } else if (this.moveCheckReason == 1) {
            this.statusText = this.statusText + decode('\udbdf', 3169, 30).intern();
        } else if (this.moveCheckReason == 0) {
            this.statusText = this.statusText + decode('\0', 3199, 34).intern();
        }
        // Each moving update pushes the pause ten minutes ahead. If no anchor is held, it also
        // records the current fix and its distance as the anchor.
        if (this.moving == 1)
        {
            this.pauseUntil = SystemClock.elapsedRealtime() + 600000L;
            if ((this.anchorDistance == -1.0D) && (hasFix == 1))
            {
                this.anchorDistance = this.currentDistance;
                this.anchorState = 1;
                this.anchorPoint.Lat = point.Lat;
                this.anchorPoint.Long = point.Long;
            }
        }
        // The anchor follows the fix once the distance drifts more than 10 m from the anchored
        // one, raising anchorState each time. A distance of zero or less on either side drops the
        // anchor.
        if ((this.anchorDistance > 0.0D) && (this.currentDistance > 0.0D))
        {
            if ((Math.abs(this.anchorDistance - this.currentDistance) > 10.0D) && (hasFix == 1))
            {
                this.anchorDistance = this.currentDistance;
                this.anchorState = 1;
                this.anchorPoint.Lat = point.Lat;
                this.anchorPoint.Long = point.Long;
            }
        }
        else
        {
            this.anchorDistance = -1.0D;
        }
        // Kept so the next call can spot a return from state 4 to state 5.
        this.prevState = this.state;
        LogManager.getInstance().log(ServiceLoggingSettings.LogType.TRACKING, decode('\0', 3233, 20).intern(), decode('\0', 3253, 6).intern(), this.reasonText,
                decode('\u677b', 3259, 10).intern(), this.fixSpread, decode('\0', 3269, 10).intern(), this.lowPower, decode('\u58e9', 3279, 3).intern(), logCount,
                decode('\0', 3282, 4).intern(), logLevel, decode('\ufe51', 3286, 26).intern(), this.bufferedFixes.size(),
                decode('\ud987', 3312, 27).intern(), this.recentFixes.size(), decode('\0', 3339, 3).intern(), logCode,
                decode('\u62cf', 3342, 3).intern(), logState);
    }

    /**
     * Keeps only the newest fix in each buffer, so later spacing tests measure from it. It also
     * moves lastFlushTime to now, so fixes stamped earlier are refused.
     */
    public final void flushBuffers() {
        if (this.bufferedFixes.size() > 0) {
            Location localLocation = this.bufferedFixes.lastElement();
            this.bufferedFixes.removeAllElements();
            this.bufferedFixes.add(localLocation);
        }
        if (this.recentFixes.size() > 0) {
            Location localLocation = this.recentFixes.lastElement();
            this.recentFixes.removeAllElements();
            this.recentFixes.add(localLocation);
        }
        this.lastFlushTime = System.currentTimeMillis();
        LogManager.getInstance().log(ServiceLoggingSettings.LogType.TRACKING, decode('\0', 3345, 11).intern());
    }

    /**
     * Clears the per-stop results but leaves state, stopPoint, accuracy, the buffers and the
     * sample sums untouched. Callers set the state themselves.
     */
    private void reset() {
        this.stopStrike = 0;
        this.moving = 0;
        this.approachScore = 0.0D;
        this.previousDistance = 0.0D;
        // 10000 m stands for far away until a fix is measured.
        this.distanceFromStop = 10000.0D;
        this.stationaryCount = 0;
        this.durationSec = 0L;
        this.stillSince = 0L;
        this.speedEstimate = -1.0D;
        this.distanceInt = -1;
        this.distToTarget = -1;
        this.pauseUntil = 0L;
        this.moveCheckReason = -1;
        this.anchorState = 0;
        this.stationary = false;
        this.candidatePoint.Lat = -1000.0D;
        this.candidatePoint.Long = -1000.0D;
        this.previousPoint.Lat = -1000.0D;
        this.previousPoint.Long = -1000.0D;
        this.lastLat = -1000.0D;
        this.lastLong = -1000.0D;
        this.farSpreadDetected = false;
        // Makes lastTrackedPoint the same object as stopPoint, so accumDistance continues from
        // wherever the stop point is moved.
        this.lastTrackedPoint = this.stopPoint;
        this.accumDistance = 0L;
        this.startHeading = 0.0D;
        this.headingDelta = 0.0D;
        this.averageAltitude = 0.0D;
        this.savedHeadingDelta = 0.0D;
        this.headingChanged = false;
        this.headingSettled = false;
        this.startReason = "";
        this.averageAccuracy = 0;
    }

    /**
     * Wraps both fixes as points and measures with haversineMeters, which also overwrites the
     * shared scratch array.
     */
    public static double distanceBetween(Location location, Location otherLocation) {
        return haversineMeters(new Point(location.getLatitude(), location.getLongitude()),
                new Point(otherLocation.getLatitude(), otherLocation.getLongitude()));
    }

    public static double distanceToPoint(Location location, Point point) {
        return haversineMeters(new Point(location.getLatitude(), location.getLongitude()), point);
    }

    // Great-circle distance in meters; also records a flat-earth approximation
    private static double haversineMeters(Point point, Point otherPoint) {
        double lat1 = point.Lat / 180.0D * 3.141592653589793D;
        double lat2 = otherPoint.Lat / 180.0D * 3.141592653589793D;
        double lon1 = point.Long / 180.0D * 3.141592653589793D;
        double lon2 = otherPoint.Long / 180.0D * 3.141592653589793D;
        // This is the spherical law of cosines: the cosine of the central angle is the product of
        // the sines plus the product of the cosines times the cosine of the longitude gap.
        // Rounding can push that value slightly past 1 for nearly identical points, so it is
        // clamped to the range -1 to 1, where acos would otherwise return NaN.
        double sinProduct = Math.sin(lat1) * Math.sin(lat2);
        double cosine = Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon2 - lon1) + sinProduct;
        if (cosine > 1.0D) {
            cosine = 1.0D;
        }
        double distance = Math.acos(cosine < -1.0D ? -1.0D : cosine) * earthRadius;
        double latDiff = point.Lat - otherPoint.Lat;
        double longDiff = point.Long - otherPoint.Long;
        // The flat estimate uses 111120 m per degree on both axes. Points 0.001 degrees apart in
        // latitude give 111.1 m here and about 111.2 m from the spherical formula.
        double flatDistance = Math.sqrt(latDiff * latDiff + longDiff * longDiff) * 111120.0D;
        lastDistances[1] = flatDistance;
        lastDistances[0] = Math.abs(distance);
        return StrictMath.abs(distance);
    }

    public final int getState()
    {
        return this.state;
    }

    public final int getMoving()
    {
        return this.moving;
    }

    public final boolean hasReached()
    {
        return this.moving == 1;
    }

    public final int getCurrentDistance()
    {
        return (int) this.currentDistance;
    }

    /**
     * Reports 1 once per anchor move and clears the flag, so a second call without a new move
     * reports 0.
     */
    public final int consumeAnchorChanged()
    {
        int changed = 1;
        if (this.anchorState == 1)
        {
            this.anchorState = 0;
        }
        else
        {
            changed = 0;
        }
        return changed;
    }

    public final long getNextUpdateSec()
    {
        // Negative once the requested update time has passed.
        return (this.nextUpdateTime - SystemClock.elapsedRealtime()) / 1000L;
    }

    public final int getApproachScore()
    {
        return (int) this.approachScore;
    }

    /**
     * Early updates per 100 seconds of tracker life, with a divisor of at least 1 so a tracker
     * younger than a second does not divide by zero. 30 early updates over 600 s give 5.
     */
    public final int getUpdateRate()
    {
        long seconds = (SystemClock.elapsedRealtime() - this.startElapsed) / 1000L;
        long divisor = seconds == 0L ? 1L : seconds;
        return (int) (double) (this.updateCount * 100L / divisor);
    }

    public final double getStopLatitude()
    {
        return this.stopPoint.Lat;
    }

    public final double getStopLongitude()
    {
        return this.stopPoint.Long;
    }

    public final double getAnchorLatitude()
    {
        return this.anchorPoint.Lat;
    }

    public final double getAnchorLongitude()
    {
        return this.anchorPoint.Long;
    }

    public final long getStateAgeSec()
    {
        return this.durationSec;
    }

    public final long getStartTime()
    {
        return this.startTime;
    }

    public final long getFirstSampleDelay()
    {
        return this.firstSampleDelay;
    }

    public final double getHeading()
    {
        return this.startHeading;
    }

    public final double getHeadingDelta()
    {
        return this.headingDelta;
    }

    /**
     * headingSettled means a turn of over 7 degrees followed by a return to within 3, seen in
     * state 4 or 5.
     */
    public final boolean isStraight()
    {
        return this.headingSettled;
    }

    public final boolean isExternalTrigger()
    {
        return this.externalTrigger;
    }

    public final boolean isRecentEvent()
    {
        return this.recentEvent;
    }

    /**
     * Clears both heading flags, so a new turn must exceed 7 degrees again before the settled flag
     * can return.
     */
    public final void clearHeadingFlags()
    {
        this.headingSettled = false;
        this.headingChanged = false;
    }

    public final void clearExternalTrigger()
    {
        this.externalTrigger = false;
    }

    public final void clearRecentEvent()
    {
        this.recentEvent = false;
    }

    public final boolean isTurning()
    {
        return this.headingChanged;
    }

    public final int getAccuracy()
    {
        return this.accuracy;
    }

    public final long getSecondsSinceMotion()
    {
        // Time since the motion timer was last restarted by activity 0, a stop signal, a motion
        // event or other state changes.
        return (SystemClock.elapsedRealtime() - this.lastMotionTime) / 1000L;
    }

    public final int getDistanceInt()
    {
        return this.distanceInt;
    }

    public final int getDistanceToTarget()
    {
        return this.distToTarget;
    }

    public final int getMoveCheckReason()
    {
        return this.moveCheckReason;
    }

    public final long getForcedRemaining()
    {
        // Milliseconds left in the forced wait, or 0 once it has passed.
        long remaining = this.forcedUntil - SystemClock.elapsedRealtime();
        return remaining >= 0L ? remaining : 0L;
    }

    public static int getPendingTransition()
    {
        return pendingTransition;
    }

    /**
     * Lets a consumer mark the last transition as handled. Any instance's next transition sets the
     * marker again.
     */
    public static void clearPendingTransition()
    {
        pendingTransition = -1;
    }

    public final int getStopAccuracy()
    {
        return this.accuracy;
    }

    public final double getSpeedEstimate()
    {
        return this.speedEstimate;
    }

    public final long getLastFixTime()
    {
        return this.lastFixElapsed;
    }

    public final double getFixSpread()
    {
        return this.fixSpread;
    }

    public final boolean isFarSpreadDetected()
    {
        return this.farSpreadDetected;
    }

    public final long getStillSec()
    {
        return (SystemClock.elapsedRealtime() - this.stillSince) / 1000L;
    }

    public final void setForceSmoothing(boolean forceSmoothing)
    {
        this.forceSmoothing = forceSmoothing;
    }

    /**
     * Turning tracking off discards the total, while turning it on keeps the current total.
     */
    public final void setDistanceTracking(boolean enabled) {
        this.distanceTracking = enabled;
        if (!enabled) {
            this.accumDistance = 0L;
        }
    }

    public final Boolean isLowPower()
    {
        return this.lowPower;
    }

    /**
     * Takes effect on the next update, which reads the radius for the forced wait, the 30 s
     * rescheduling and approach scoring.
     */
    public final void setStopRadius(int stopRadius)
    {
        this.stopRadius = stopRadius;
    }

    public final long getAccumDistance()
    {
        return this.accumDistance;
    }

    /**
     * Writes the -1000 marker into the stopPoint object. lastTrackedPoint, when it shares that
     * object, becomes unknown too, and the stop-distance block in update stops running.
     */
    public final void clearStopPoint()
    {
        this.stopPoint.Lat = -1000.0D;
        this.stopPoint.Long = -1000.0D;
        this.stationaryCount = 0;
    }

    public final Location getResultLocation()
    {
        return this.resultLocation;
    }

    /**
     * Static, so the new values apply to every instance from its next update.
     */
    public static void setThresholds(int distance, int idleSeconds)
    {
        distanceThreshold = distance;
        idleTimeoutSeconds = idleSeconds;
    }

    public final String getStartReason()
    {
        return this.startReason;
    }

    public final int getFixAccuracy()
    {
        return this.averageAccuracy;
    }

    public final String getSummary()
    {
        return this.fixSummary;
    }

    public final double getAverageAltitude()
    {
        return this.averageAltitude;
    }

    public final void setFixSummary(String fixSummary)
    {
        this.fixSummary = fixSummary;
    }

    public final long getStartSampleTime()
    {
        return this.startSampleTime;
    }

    public final boolean isRefineNeeded()
    {
        return this.refineNeeded;
    }

    /**
     * Replaces nextUpdateTime only when it is more than 5 s overdue. A time 10 s overdue becomes
     * now plus the given seconds, while a time 20 s ahead is kept.
     */
    public final void scheduleUpdate(int seconds)
    {
        if (this.nextUpdateTime < SystemClock.elapsedRealtime() - 5000L) {
            this.nextUpdateTime = SystemClock.elapsedRealtime() + seconds * 1000;
        }
    }

    /**
     * Sets the table and the multiplier that decode reads.
     */
    private static void initDecoder() {
        encodedChars = new char[]{};
        xorKey = 1072302818534151889L;
    }
}
