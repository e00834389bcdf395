package fenronor.pd.service;

import fenronor.mobility.internal.ActivityClassifier;
import fenronor.mobility.internal.AlgorithmStore;
import fenronor.mobility.internal.AttributeSettings;
import fenronor.mobility.internal.BroadcastSender;
import fenronor.mobility.internal.CacheManager;
import fenronor.mobility.internal.CrashReporter;
import fenronor.mobility.internal.DaggerMobilityComponent;
import fenronor.mobility.internal.ImpactDetector;
import fenronor.mobility.internal.LabelingController;
import fenronor.mobility.internal.LabelingParams;
import fenronor.mobility.internal.LocationReport;
import fenronor.mobility.internal.LocationSensorHub;
import fenronor.mobility.internal.LocationTracker;
import fenronor.mobility.internal.LogSinkHub;
import fenronor.mobility.internal.MetaStateManager;
import fenronor.mobility.internal.MobilityComponent;
import fenronor.mobility.internal.MobilityPoiTracker;
import fenronor.mobility.internal.MobilityServiceStarter;
import fenronor.mobility.internal.MotionInfo;
import fenronor.mobility.internal.NetworkInfoCollector;
import fenronor.mobility.internal.ParkingSpotFetcher;
import fenronor.mobility.internal.PermissionReporter;
import fenronor.mobility.internal.PlaceMonitor;
import fenronor.mobility.internal.PoiMatchTask;
import fenronor.mobility.internal.PoiParser;
import fenronor.mobility.internal.PoiUpdater;
import fenronor.mobility.internal.RegisterBarometerCallable;
import fenronor.mobility.internal.RegisterGpsStatusCallable;
import fenronor.mobility.internal.RegisterLocationCallable;
import fenronor.mobility.internal.RegisterNetworkLocationCallable;
import fenronor.mobility.internal.RegisterPassiveCallable;
import fenronor.mobility.internal.SensorState;
import fenronor.mobility.internal.ServiceAlarms;
import fenronor.mobility.internal.ServiceLogger;
import fenronor.mobility.internal.ServiceModule;
import fenronor.mobility.internal.ServiceState;
import fenronor.mobility.internal.SettingsLoader;
import fenronor.mobility.internal.SettingsStore;
import fenronor.mobility.internal.StringPool;
import fenronor.mobility.internal.SyncManager;
import fenronor.mobility.internal.SystemTimeSource;
import fenronor.mobility.internal.TimedEvent;
import fenronor.mobility.internal.TripSettingsLoader;
import fenronor.mobility.internal.TripTracker;
import fenronor.mobility.internal.UnregisterBarometerCallable;
import fenronor.mobility.internal.UnregisterGpsStatusCallable;
import fenronor.mobility.internal.UnregisterLocationCallable;
import fenronor.mobility.internal.UnregisterNetworkLocationCallable;
import fenronor.mobility.internal.UnregisterPassiveCallable;
import fenronor.mobility.internal.UserStateTracker;
import fenronor.pd.service.activityclassification.IActivityClassification;
import fenronor.pd.service.api.poi.POI;
import fenronor.pd.service.metastate.MetaStateEvent;
import fenronor.pd.service.poi.WorkMode;
import fenronor.pd.service.userstate.EventSource;
import fenronor.pd.service.usersleepdetection.UserSleepDetection;
import fenronor.pd.service.util.StartServiceSource;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.FutureTask;

import dagger.Lazy;

/**
 * The SDK's service. It creates and joins its parts (sensor and location feeds, the activity
 * classifier, impact, trip, place, sleep, user-state, meta-state and POI tracking, logging and
 * upload), feeds them from its listeners and receivers, and keeps the state they share.
 * Its listeners and receivers are top-level classes of this package; anything new here is a named nested class.
 */
public class MobilityService extends Service {

    /** Accelerometer sampling (AccelerometerListener) and connectivity (NetworkStateReceiver), shared by the listeners. */
    static final class SharedData {
        long lastClassificationTime;
        long sampleTime;
        long lastSampleTime = -1L;
        long intervalSum;
        long intervalCount;
        long averageInterval;
        long accelTimestamp;
        long networkConnectedTime;
        int sampleSkip;
        int sampleCounter;
        float accelX;
        float accelY;
        float accelZ;
        boolean networkConnected;
        boolean networkDetailsKnown;
        String networkName = "";
    }

    /** Debug and sampling settings of the accelerometer listener. */
    static final class Settings {
        boolean debugLogging;
        boolean logAccelerometer;
        boolean logSampleRate;
        long classificationInterval = CLASSIFICATION_INTERVAL_MS;
        long sampleRateSum;
        long maxSampleGap;
        int sampleRateCount;
    }

    /** Fix counters; StatsCountSource hands the four counts to the component. */
    static final class Stats {
        int fixCount;
        int secondaryFixCount;
        double lastLatitude;
        double lastLongitude;
        int firstCount;
        int secondCount;
        int thirdCount;
        int fourthCount;
    }

    /** Whether a network is connected, as NetworkStateReceiver last heard. */
    static final class NetworkStatus {
        boolean connected;
    }

    /** Classification runs at most once in this many milliseconds of accelerometer samples. */
    static final long CLASSIFICATION_INTERVAL_MS = 5000L;

    /** How many fixes the location history keeps. */
    static final int LOCATION_HISTORY_SIZE = 100;

    /** Interval of the repeating alarm, in seconds. */
    static final int ALARM_INTERVAL_SECONDS = 300;

    /** Request codes of the alarms that AlarmReceiver hands on. */
    static final int WAKEUP_ALARM = 1234567;
    static final int FIX_ALARM = 1234568;
    static final int REPEATING_ALARM = 1234569;
    static final int META_STATE_ALARM = 3000000;

    public static MobilityService instance;
    public static SensorState sensorState;
    public static ServiceState serviceState;
    static SharedData sharedData = new SharedData();
    static Settings settings = new Settings();
    static Stats stats = new Stats();
    static NetworkStatus networkStatus = new NetworkStatus();
    static final Map<Integer, Float> satelliteSnr = new HashMap<Integer, Float>();
    public static ImpactDetector accelerometerProcessor;
    static boolean pendingTermsAcceptance;

    public static int logFlags;
    public static int verboseLogFlag = 1;
    public static int infoLogFlag = 2;
    public static int verboseFlag = 4;
    public static int debugFlags;
    public static int debugMask = 1;
    public static int locationFlags;
    public static int smoothFlag = 1;

    public static int sourceCount;
    public static long activeDurationMs;
    public static long startTime;
    public static int serviceMode;
    public static int serviceLevel;
    public static String lastStateName = "";
    public static int registeredListeners;
    public static int pendingIntents;
    public static boolean alarmState;
    public static int alarmInterval;
    public static long lastRestartTime;
    public static String restartReason = "";
    public static int[] eventCounters = new int[17];
    public static String sdkVersion = "";

    private static long lastCleanupTime;
    private static long counterStartTime;
    private static long nextAlarmTime;
    private static boolean locating;
    private static String locatingReason = "";
    private static final ArrayList<Location> locationHistory = new ArrayList<Location>();

    public Lazy<CacheManager> dispatcher;
    ActivityClassifier activityClassifier;
    LabelingController labelingController;
    UserStateTracker userStateTracker;
    POI currentPoi;
    LocationManager locationManager;
    String lastAction = "";

    SystemTimeSource clock;
    ServiceLocationSource locationSource;
    SyncManager syncManager;
    MobilityComponent component;
    LocationSensorHub hub;
    Barometer barometer;
    TripTracker tripTracker;
    UserSleepDetection userSleepDetection;
    MobilityPoiTracker poiTracker;
    MotionInfo motionInfo;
    PlaceMonitor placeMonitor;
    MetaStateManager metaStateManager;
    PoiUpdater poiUpdater;
    AlgorithmStore algorithmStore;
    LogSinkHub logSinkHub;
    AlarmManager alarmManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        startTime = System.currentTimeMillis();
        lastRestartTime = startTime;
        CrashReporter.getInstance(this, getPackageName());

        sensorState = new SensorState();
        serviceState = new ServiceState();
        SettingsStore store = SettingsStore.getInstance();
        store.load(this);
        SettingsLoader.loadServerUrls(sensorState, store);
        SettingsLoader.loadSettings(sensorState, store);
        SettingsLoader.loadLocationSettings(sensorState, store);
        TripSettingsLoader.loadConfig(sensorState, store);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        clock = new SystemTimeSource();
        locationSource = new ServiceLocationSource(this);
        syncManager = new SyncManager(this, clock, locationSource);
        component = DaggerMobilityComponent.builder()
                .serviceModule(new ServiceModule(this, new ServiceLogger(), syncManager, locationSource, new StatsCountSource(this), clock))
                .build();
        component.inject(this);
        syncManager.addEvent(new TimedEvent.Builder(CacheManager.class.getName(), dispatcher.get().session).build());

        hub = new LocationSensorHub(this);
        LocationTracker.getInstance().attach(hub, this);
        activityClassifier = new ActivityClassifier();
        activityClassifier.start(new ClassificationListener());
        LabelingParams labelingParams = new LabelingParams();
        labelingParams.interval = CLASSIFICATION_INTERVAL_MS;
        labelingController = new LabelingController(this, hub, labelingParams);
        accelerometerProcessor = new ImpactDetector();
        accelerometerProcessor.reset();
        tripTracker = new TripTracker();
        userSleepDetection = new UserSleepDetection(clock, accelerometerProcessor, new SleepStateListener(this));
        if (sensorState.sleepStateInfo != null) {
            userSleepDetection.state = sensorState.sleepStateInfo;
        }
        userSleepDetection.lastEventTime = startTime;
        userSleepDetection.enabled = true;

        userStateTracker = new UserStateTracker(this, locationSource);
        poiTracker = new MobilityPoiTracker(this);
        poiTracker.listeners.add(new PoiUserStateListener(this));
        motionInfo = new MotionInfo(this, clock, poiTracker, new AttributeSettings(), locationSource, syncManager, true, true);
        placeMonitor = new PlaceMonitor(this, userStateTracker, new PlaceCallback(), motionInfo);
        metaStateManager = new MetaStateManager(this, locationSource);
        serviceState.tracker = new PoiLocationCallback(this);
        poiUpdater = new PoiUpdater(this, motionInfo.getConfigName(), new PoiParser(), serviceState.tracker);
        poiUpdater.loadCachedState();
        algorithmStore = new AlgorithmStore(this);
        logSinkHub = new LogSinkHub(this, new LogSinkListener(this));

        registerListeners();
        registerReceivers();

        alarmInterval = ALARM_INTERVAL_SECONDS;
        ServiceAlarms.scheduleRepeatingAlarm(this, alarmInterval, alarmManager);
        alarmState = true;
        pendingIntents++;
        PermissionReporter.reportPermissions(this);
        if (pendingTermsAcceptance) {
            startActivity(new Intent(this, TermsAndConditions.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Registers the accelerometer, location (GpsLocationListener and LocationLogListener, which logs, on GPS), GPS-status and pressure listeners with the hub. */
    private void registerListeners() {
        serviceState.handler = new AccelerometerListener(this);
        serviceState.primaryListener = new GpsLocationListener(this);
        serviceState.gpsLogListener = new LocationLogListener(this);
        serviceState.secondaryListener = new NetworkLocationListener(this);
        serviceState.passiveListener = new PassiveLocationListener(this);
        serviceState.gpsStatusListener = new GpsStatusListener(this);
        barometer = new Barometer();
        hub.registerSensorListener(serviceState.handler, Sensor.TYPE_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
        hub.runAndAwait(new FutureTask<Boolean>(new RegisterLocationCallable(hub, serviceState.primaryListener)));
        hub.runAndAwait(new FutureTask<Boolean>(new RegisterLocationCallable(hub, serviceState.gpsLogListener)));
        hub.runAndAwait(new FutureTask<Boolean>(new RegisterNetworkLocationCallable(hub, serviceState.secondaryListener, 0L, 0.0F)));
        hub.runAndAwait(new FutureTask<Boolean>(new RegisterPassiveCallable(hub, serviceState.passiveListener)));
        hub.runAndAwait(new FutureTask<Boolean>(new RegisterGpsStatusCallable(hub, serviceState.gpsStatusListener)));
        hub.runAndAwait(new FutureTask<Boolean>(new RegisterBarometerCallable(hub, barometer)));
        registeredListeners += 7;
    }

    /**
     * Creates the service's receivers and registers those whose broadcast the code shows (battery
     * level and status, Wi-Fi network state, the airplane-mode flag, and PackageNameRequestReceiver's request), keeping them
     * in serviceState so that they can be unregistered. TrackingTriggerReceiver, ServiceIntentReceiver, ToggleReceiver and
     * IntentForwardReceiver are kept too, but the tree holds no action for them to register for.
     */
    private void registerReceivers() {
        serviceState.receiverTask = new TrackingTriggerReceiver(this);
        serviceState.requestReceiver = new PackageNameRequestReceiver(this);
        serviceState.networkStateReceiver = new NetworkStateReceiver(this);
        serviceState.timeoutTask = new ServiceIntentReceiver(this);
        serviceState.toggleReceiver = new ToggleReceiver(this);
        serviceState.batteryReceiver = new BatteryLevelReceiver(this);
        serviceState.airplaneModeReceiver = new BooleanExtraReceiver(this);
        serviceState.forwardReceiver = new IntentForwardReceiver(this);
        registerReceiver(serviceState.requestReceiver, new IntentFilter(StringPool.requestAction));
        registerReceiver(serviceState.networkStateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        registerReceiver(serviceState.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        registerReceiver(serviceState.airplaneModeReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handleIntent(intent);
        }
        return START_STICKY;
    }

    /** Handles a start: an alarm that AlarmReceiver hands on, or a start from a source, a fix session among them. */
    void handleIntent(Intent intent) {
        switch (ServiceAlarms.getRequestCode(intent)) {
            case WAKEUP_ALARM:
            case REPEATING_ALARM:
                runPeriodicStep();
                break;
            case FIX_ALARM:
                LocationTracker.getInstance().requestLocation();
                break;
            case META_STATE_ALARM:
                metaStateManager.dispatchEvent(MetaStateEvent.h);
                break;
            default:
                if (MobilityServiceStarter.getSource(intent) == StartServiceSource.LOCATION_FIX) {
                    LocationTracker tracker = LocationTracker.getInstance();
                    Location fix = tracker.getBestFix() != null ? tracker.getBestFix() : tracker.getLastFix();
                    if (fix != null) {
                        onNewFix(fix);
                    }
                    switchMode(9);
                }
                break;
        }
    }

    /** The periodic step of the alarms: stores expired events, and updates sleep, trips and the profile. */
    void runPeriodicStep() {
        syncManager.syncEvents();
        userSleepDetection.update();
        sensorState.sleepStateInfo = userSleepDetection.state;
        switchMode(10);
        motionInfo.maybeRefresh();
        lastStateName = metaStateManager.getMetaState().name();
    }

    /**
     * Re-evaluates tracking after the trigger given (0 TrackingTriggerReceiver's broadcast, 4 power, 5 GPS toggle, 6 network,
     * 7 and 8 fixes, 9 a fix session's end, 10 the alarms, 11 the flag, 12 a session's start, 15 an impact,
     * 16 a shake): counts it and hands the trip tracker the current fix, the car and the activity.
     */
    public void switchMode(int trigger) {
        serviceMode = trigger;
        eventCounters[trigger]++;
        Location location = serviceState.lastLocation;
        IActivityClassification.Activity activity = activityClassifier.currentActivity;
        boolean onFoot = activity == IActivityClassification.Activity.WALKING || activity == IActivityClassification.Activity.RUNNING;
        tripTracker.update(this, locationSource.isCarConnected(), false, locationSource.isBluetoothOn(), trigger == 15,
                onFoot ? 1 : 0, locationSource.isInVehicle() ? 1 : 0, satelliteSnr.size(),
                serviceState.lastLatitude, serviceState.lastLongitude, serviceState.altitude, serviceState.speed,
                location != null ? 1 : 0, serviceState.accuracy, false, location, trigger == 16,
                (int) (activityClassifier.confidence * 100), onFoot, 0L, serviceState.bearing,
                accelerometerProcessor.isAlerting(), 0, "", sourceCount, 0,
                location != null ? location.getProvider() : "", trigger, serviceLevel);
    }

    /** A new fix: into the history, the on-demand tracker, the place monitor, the POI updater and the records. */
    void onNewFix(Location location) {
        addToHistory(location);
        LocationTracker.getInstance().updateFix(location);
        placeMonitor.handleLocation(location);
        placeMonitor.updatePlaceState(location);
        for (WorkMode mode : WorkMode.values()) {
            poiUpdater.requestUpdate(location, mode);
        }
        new PoiMatchTask(null, location, poiUpdater.getPois(), poiTracker).execute();
        ArrayList<LocationReport> reports = new ArrayList<LocationReport>();
        reports.add(new LocationReport(location, NetworkInfoCollector.getNetworkState(this, sharedData.networkConnected),
                location.getAccuracy(), userStateTracker.stateHolder.getActiveActivityTypes(), userStateTracker.stateHolder.getActiveLocationTypes()));
        logSinkHub.flush(reports);
    }

    static void addToHistory(Location location) {
        synchronized (locationHistory) {
            locationHistory.add(location);
            if (locationHistory.size() > LOCATION_HISTORY_SIZE) {
                locationHistory.remove(0);
            }
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(serviceState.requestReceiver);
        unregisterReceiver(serviceState.networkStateReceiver);
        unregisterReceiver(serviceState.batteryReceiver);
        unregisterReceiver(serviceState.airplaneModeReceiver);
        hub.unregisterSensorListener(serviceState.handler);
        hub.runAndAwait(new FutureTask<Boolean>(new UnregisterLocationCallable(hub, serviceState.primaryListener)));
        hub.runAndAwait(new FutureTask<Boolean>(new UnregisterLocationCallable(hub, serviceState.gpsLogListener)));
        hub.runAndAwait(new FutureTask<Boolean>(new UnregisterNetworkLocationCallable(hub, serviceState.secondaryListener)));
        hub.runAndAwait(new FutureTask<Boolean>(new UnregisterPassiveCallable(hub, serviceState.passiveListener)));
        hub.runAndAwait(new FutureTask<Boolean>(new UnregisterGpsStatusCallable(hub, serviceState.gpsStatusListener)));
        hub.runAndAwait(new FutureTask<Boolean>(new UnregisterBarometerCallable(hub, barometer)));
        registeredListeners = 0;
        LocationTracker.getInstance().stop();
        metaStateManager.scheduler.cancel();
        alarmState = false;
        if (labelingController != null) {
            labelingController.unregisterListeners();
        }
        activityClassifier.reset();
        motionInfo.stop();
        poiUpdater.cancelAll();
        tripTracker.flushBuffers();
        sensorState.sleepStateInfo = userSleepDetection.state;
        SettingsStore.getInstance().save(this);
        instance = null;
        super.onDestroy();
    }

    /** Counts a callback and the time it took, from its start in nanoseconds. */
    static void trackProcessingTime(long startNanos) {
        sourceCount++;
        activeDurationMs += (System.nanoTime() - startNanos) / 1000000L;
    }

    /** Whether the device is in use: its screen is on. */
    static boolean isActive() {
        return instance != null && ((PowerManager) instance.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    /** Whether the device is plugged in: charging or full, as BatteryLevelReceiver counts it. */
    public static boolean isPowerConnected() {
        return sensorState.activeCount == 0 || sensorState.activeCount == 3;
    }

    public static boolean isHighPowerAllowed() {
        return !sensorState.powerSaveMode;
    }

    public static void resetState() {
        lastCleanupTime = 0L;
        counterStartTime = 0L;
    }

    public static long getLastCleanupTime() {
        return lastCleanupTime;
    }

    public static void setLastCleanupTime(long time) {
        lastCleanupTime = time;
    }

    public static long getCounterStartTime() {
        return counterStartTime;
    }

    public static void setCounterStartTime(long time) {
        counterStartTime = time;
    }

    public static long getNextAlarmTime() {
        return nextAlarmTime;
    }

    public static void setNextAlarmTime(long time) {
        nextAlarmTime = time;
        pendingIntents++;
    }

    public static void setLocating(boolean value) {
        locating = value;
    }

    public static void setLocatingReason(String reason) {
        locatingReason = reason;
    }

    /** LocationTracker started a fix session. */
    public static void onTrackingTriggered() {
        if (instance != null) {
            instance.switchMode(12);
        }
    }

    public static boolean isGpsListeningEnabled() {
        return sensorState.gpsEnabled;
    }

    public static boolean isNetworkListeningEnabled() {
        return sensorState.networkLocationEnabled;
    }

    /** The status of the primary (GPS) feed: its last fix time. */
    public static long getPrimaryStatus() {
        return serviceState.lastFixTime;
    }

    /** The status of the secondary (network) feed: its last fix time. */
    public static long getSecondaryStatus() {
        return serviceState.secondaryLocation != null ? serviceState.secondaryLocation.getTime() : 0L;
    }

    /** The time since the service started, as hours, minutes and seconds. */
    public static String getUptimeText() {
        long seconds = (System.currentTimeMillis() - startTime) / 1000L;
        return String.format(java.util.Locale.US, "%d:%02d:%02d", seconds / 3600L, seconds / 60L % 60L, seconds % 60L);
    }

    public static boolean isAutoRestartEnabled() {
        return sensorState.autoRestart;
    }

    public static String getRestartMode() {
        return sensorState.restartMode;
    }

    /** Starts the tracking session over, after ImpactDetector marked LocationTracker restarted. */
    public static void restart() {
        lastRestartTime = System.currentTimeMillis();
        restartReason = getRestartMode();
        if (instance != null) {
            LocationTracker.getInstance().start(restartReason, isGpsListeningEnabled(), isNetworkListeningEnabled());
        }
    }

    public static int getEventMode() {
        return sensorState.eventMode;
    }

    public static boolean isEventSuppressed() {
        return sensorState.eventsSuppressed;
    }

    public static boolean isSoundEnabled() {
        return sensorState.soundLevel > 0;
    }

    public static boolean isDebugLogEnabled() {
        return settings.debugLogging;
    }

    /** Sends ImpactDetector's event (15 impact, 16 shake) through the trigger handler. */
    public static void sendEvent(MobilityService service, int code) {
        service.switchMode(code);
    }

    /** TripTracker is in a trip only in state 1: entered at driving speed with good fixes, left once a stop is detected. */
    public static boolean isInTrip() {
        return instance != null && instance.tripTracker.getState() == 1;
    }

    public static boolean isTripConfirmed() {
        return instance != null && instance.tripTracker.getMoving() > 0;
    }

    /** Publishes a location that TripTracker tagged: it joins the location history beside the fixes. */
    public static void publishLocation(Location location) {
        addToHistory(location);
    }

    /**
     * The stop of a trip, that is where the user parked: keeps it and fetches the parking spots near it,
     * which the fetcher broadcasts to this package (the tree holds no action for that broadcast).
     */
    public static void reportStop(MobilityService service, Location stop, Location verified) {
        sensorState.parkingLocation = stop;
        sensorState.parkingTime = stop.getTime();
        new ParkingSpotFetcher(service).execute(Double.valueOf(stop.getLatitude()), Double.valueOf(stop.getLongitude()),
                sensorState.tripId, Long.valueOf(0L), new Intent().setPackage(service.getPackageName()));
    }

    /** Recent fixes, the newest last. */
    public static ArrayList<Location> getLocationHistory() {
        synchronized (locationHistory) {
            return new ArrayList<Location>(locationHistory);
        }
    }

    /** The names of the pending events, as their persisted list gives them, comma-separated. */
    public static HashSet<String> parsePendingEvents(String text) {
        return new HashSet<String>(Arrays.asList(TextUtils.split(text, ",")));
    }

    /** Hands a listener's trigger to the service's {@link #switchMode(int)}. */
    static void dispatchTrigger(MobilityService service, int trigger) {
        service.switchMode(trigger);
    }

    /** Reads the Wi-Fi connection's name, once a network is connected. */
    static void readWifiNetworkName(MobilityService service, WifiManager wifiManager) {
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
            sharedData.networkName = info.getSSID();
            sharedData.networkDetailsKnown = true;
        }
    }

    /** Whether accelerometer windows are being labelled. */
    static boolean isLabeling(MobilityService service) {
        return service.labelingController != null;
    }

    /** TrackingTriggerReceiver's broadcast, whose action the tree does not hold: re-evaluates tracking. */
    static void onTriggerBroadcast(MobilityService service) {
        service.switchMode(0);
    }

    /** The record table rotated: upload the rotated batch. */
    static void uploadRotatedRecords(MobilityService service) {
        service.dispatcher.get().session.onTimeout(System.currentTimeMillis());
    }

    /** The records are stored: broadcast the newest. */
    static void broadcastStoredRecords(MobilityService service) {
        BroadcastSender.broadcastStoredFixes(service, 1, false, service.logSinkHub);
    }

    /** Hands a receiver's intent to the service's {@link #handleIntent(Intent)}. */
    static void dispatchIntent(MobilityService service, Intent intent) {
        service.handleIntent(intent);
    }

    /** Hands a listener's fix to the service's {@link #onNewFix(Location)}. */
    static void dispatchFix(MobilityService service, Location location) {
        service.onNewFix(location);
    }

    /** Hears the activity classifier's results. */
    final class ClassificationListener implements IActivityClassification.ActivityListener {
        @Override
        public void onActivitiesChanged(ArrayList<Pair<IActivityClassification.Activity, Double>> list) {
            for (Pair<IActivityClassification.Activity, Double> result : list) {
                Float confidence = Float.valueOf(result.second.floatValue());
                metaStateManager.dispatchEvent(metaStateEventOf(result.first), confidence);
                EventSource source = eventSourceOf(result.first);
                if (source != null) {
                    userStateTracker.dispatchEvent(source, confidence);
                }
            }
        }
    }

    /** The meta-state event of an activity: a driving, b still, c cycling, d walking, e running, g undecided. */
    static MetaStateEvent metaStateEventOf(IActivityClassification.Activity activity) {
        switch (activity) {
            case VEHICLE:
            case DRIVING:
                return MetaStateEvent.a;
            case STILL:
                return MetaStateEvent.b;
            case CYCLING:
                return MetaStateEvent.c;
            case WALKING:
                return MetaStateEvent.d;
            case RUNNING:
                return MetaStateEvent.e;
            default:
                return MetaStateEvent.g;
        }
    }

    /** The user-state event of an activity; walking is the handlers' ACTIVITY, stillness has none. */
    static EventSource eventSourceOf(IActivityClassification.Activity activity) {
        switch (activity) {
            case VEHICLE:
            case DRIVING:
                return EventSource.DRIVING;
            case CYCLING:
                return EventSource.CYCLING;
            case WALKING:
                return EventSource.ACTIVITY;
            case RUNNING:
                return EventSource.RUNNING;
            default:
                return null;
        }
    }

    /** Hears the place monitor. */
    final class PlaceCallback implements PlaceMonitor.Callback {
        /** The monitor asks for the place's Wi-Fi networks: hands it those of the last scan, at the newest fix. */
        @Override
        public void onStop() {
            ArrayList<String> networks = new ArrayList<String>();
            for (ScanResult result : ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getScanResults()) {
                networks.add(result.BSSID);
            }
            ArrayList<Location> history = getLocationHistory();
            placeMonitor.onPlacesUpdated(history.get(history.size() - 1), networks);
        }

        @Override
        public boolean isActive() {
            return settings.debugLogging;
        }
    }
}
