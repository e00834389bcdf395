package fenronor.mobility.internal;

import fenronor.pd.service.AlarmReceiver;
import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.util.StartServiceSource;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.concurrent.FutureTask;

public final class LocationTracker {
	private static char[] encodedChars = {};
	private static long cipherKey = 7010811795823751930L;

	private static final int PICKUP_TIMEOUT = 15;

	private static final int PICKUP_ACCURACY = 50;

	private static final int DISTANCE_ACCURACY = 5;

	private static final int LONG_INTERVAL = 120;

	private static final int SHORT_INTERVAL = 60;

	private static final int LONG_DELAY = 0;

	private static final int SHORT_DELAY = 60;

	private static final int FIX_MODE = 1;

	private static final int ALARM_INTERVAL_SEC = 60;

	private static final int MAX_CACHED_FIX_AGE_SEC = 1;

	private static final int GPS_ON_STATE = 1;

	private static final int GPS_OFF_STATE = 0;

	private static final int NETWORK_ON_STATE = 1;

	private static final int NETWORK_OFF_STATE = 0;

	private static final long RAPID_FIX_MIN_INTERVAL = 3000;

	private int fixIntervals[] = { LONG_INTERVAL, SHORT_INTERVAL };

	private int pauseIntervals[] = { LONG_DELAY, SHORT_DELAY };

	private static LocationTracker instance = null;

	public FixState state = new FixState();

	public String reason = "";

	private int pickupTimeout;

	private int pickupAccuracy;

	private int distanceAccuracy;

	private int longInterval;

	private int shortInterval;

	private int longDelay;

	private int shortDelay;

	private int fixMode;

	private int alarmInterval;

	private int maxCachedFixAge;

	private int gpsState;

	private int networkState;

	public boolean started;

	private long lastRetryTime;

	public Location lastFix;

	private Location lastAcceptedFix;

	public Location bestFix;

	private long bestFixTime = 0;

	private boolean fixFound;

	public Location coarseFix;

	public Location prevFix;

	private boolean rapidFix;

	private boolean gpsEnabled;

	private boolean networkEnabled;

	private LocationListener statusListener;

	private LocationListener locationListener;

	private LocationManager locationManager;

	public Location currentFix;

	private Location lastLocation;

	public String extraInfo;

	private double speed;

	public double lastSpeed;

	public long stateChangeTime;

	public long sessionStart;

	long triggerTime;

	boolean needsRefresh;

	private long lastFixRequestTime;

	public long lastFixTime;

	private int lastFixInterval;

	private boolean listening;

	private MobilityService service;

	private LocationSensorHub taskRunner;

	public static Object lock = new Object();

	boolean restarted;

	public int failCount;

	private AlarmManager alarmManager = null;

	private LocationTracker() {
		pickupTimeout = PICKUP_TIMEOUT;
		pickupAccuracy = PICKUP_ACCURACY;
		distanceAccuracy = DISTANCE_ACCURACY;
		longInterval = LONG_INTERVAL;
		shortInterval = SHORT_INTERVAL;
		longDelay = LONG_DELAY;
		shortDelay = SHORT_DELAY;
		fixMode = FIX_MODE;
		alarmInterval = ALARM_INTERVAL_SEC;
		maxCachedFixAge = MAX_CACHED_FIX_AGE_SEC;
		gpsState = GPS_OFF_STATE;
		networkState = NETWORK_OFF_STATE;
		started = false;
		lastRetryTime = 0;
		fixFound = false;
		rapidFix = false;
		gpsEnabled = false;
		networkEnabled = false;
		statusListener = null;
		locationListener = null;
		locationManager = null;
		currentFix = null;
		lastLocation = null;
		lastFix = null;
		lastAcceptedFix = null;
		bestFix = null;
		bestFixTime = 0;
		coarseFix = null;
		prevFix = null;
		extraInfo = "";
		speed = 0;
		lastSpeed = 0;
		stateChangeTime = 0;
		sessionStart = 0;
		lastFixRequestTime = 0;
		lastFixTime = 0;
		lastFixInterval = 0;
		listening = false;
		triggerTime = 0;
		needsRefresh = false;
		reason = "";
		state = new FixState();
		restarted = false;
		failCount = 0;
		rapidFix = false;
		currentFix = null;

		locationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				if ((SystemClock.elapsedRealtime() - lastFixTime) < RAPID_FIX_MIN_INTERVAL) {
					rapidFix = true;
				} else {
					rapidFix = false;
				}

				lastFixTime = SystemClock.elapsedRealtime();
				synchronized (lock) {
					attemptFix(false);
				}
			}

			@Override
			public void onProviderDisabled(String provider) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {

			}
		};
		statusListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location loc) {
				synchronized (lock) {
					attemptFix(false);
				}
			}

			@Override
			public void onProviderDisabled(String provider) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {

			}
		};
	}

	// Decodes an obfuscated string from the packed character table.
	private static String decode(char key, int offset, int length) {
		char[] chars = new char[length];
		for (int index = 0; index < length; index++) {
			chars[index] = (char) (int) (encodedChars[offset + index] ^ index * cipherKey ^ key);
		}
		return new String(chars);
	}

	public void attach(LocationSensorHub taskRunner, MobilityService service) {

		this.service = service;
		locationManager = (LocationManager) service
				.getSystemService(decode('\u1e7d', 0, 8).intern());
		alarmManager = (AlarmManager) service.getSystemService(decode('\0', 8, 5).intern());
		this.taskRunner = taskRunner;
	}

	public void start(String reason, boolean gpsOn, boolean netOn) {
		state = new FixState();
		if (reason
				.equalsIgnoreCase(StringPool.TRACKED_FIX_REASON)) {
			lastFix = null;
		}
		lastAcceptedFix = null;
		setStarted(false);
		currentFix = null;
		lastLocation = null;
		bestFix = null;
		coarseFix = null;
		rapidFix = false;
		gpsEnabled = false;
		networkEnabled = false;
		stateChangeTime = 0;
		sessionStart = 0;
		lastFixRequestTime = 0;
		lastFixTime = 0;
		lastFixInterval = 0;
		failCount = 0;
		bestFixTime = 0;
		needsRefresh = true;

		if (state != null) {
			state.fix = null;
			state.hasFix = false;
			state.moved = false;
			state.improved = false;
		}

		setGpsState(gpsOn);
		setNetworkState(netOn);
		restarted = false;
		if (netOn) {
			triggerTime = System.currentTimeMillis();
			restarted = true;
			MobilityService.onTrackingTriggered();
		}

		pauseIntervals[GPS_OFF_STATE] = LONG_DELAY;
		pauseIntervals[GPS_ON_STATE] = SHORT_DELAY;
		fixIntervals[NETWORK_OFF_STATE] = LONG_INTERVAL;
		fixIntervals[NETWORK_ON_STATE] = SHORT_INTERVAL;

		this.reason = reason;
		sessionStart = System.currentTimeMillis();
		lastFixInterval = pauseIntervals[gpsState]
				+ fixIntervals[networkState];

		setStarted(true);
		LogManager.getInstance().log(ServiceLoggingSettings.LogType.GENERAL, decode('\u60c9', 13, 19).intern());
		MobilityService.setLocating(true);
		MobilityService.setLocatingReason(reason);

		requestLocation();
	}

	public void stop() {
		if (started) {
			scheduleAlarm(0);
			stopListeners();
			setStarted(false);
			MobilityService.setLocating(false);
			MobilityService.setLocatingReason("");
			LogManager.getInstance().log(ServiceLoggingSettings.LogType.GENERAL, decode('\0', 32, 18).intern());
		}
	}

	public static LocationTracker getInstance() {
		if (instance == null) {
			instance = new LocationTracker();
		}
		return instance;
	}

	public boolean requestLocation() {
		boolean result = false;
		scheduleAlarm(lastFixInterval);
		lastFixRequestTime = System.currentTimeMillis();
		setStarted(true);

		if (attemptFix(true) == false) {
			startListeners();
		} else {
			result = true;
		}
		return result;
	}

	private boolean evaluateFix() {

		if (currentFix != null
				&& (currentFix.getTime() >= System.currentTimeMillis()
						- maxCachedFixAge * 1000)
				&& currentFix.getAccuracy() <= pickupAccuracy) {
			if (bestFix == null) {
				bestFix = currentFix;
				bestFixTime = System.currentTimeMillis();
				fixFound = true;
				LogManager
						.getInstance()
						.log(ServiceLoggingSettings.LogType.GENERAL,
								decode('\uce47', 50, 25).intern(), decode('\ud1a8', 75, 3).intern(), bestFix.getLatitude(),
								decode('\u810e', 78, 4).intern(), bestFix.getLongitude(),
								decode('\0', 82, 8).intern(), bestFix.getAccuracy(),
								decode('\0', 90, 15).intern(), (System.currentTimeMillis() - bestFix
										.getTime()) / 1000);

				String fixProvider = bestFix.getProvider() == null ? decode('\u24d9', 105, 4).intern()
						: bestFix.getProvider();
				LogManager.getInstance().log(ServiceLoggingSettings.LogType.LOCATION,
						decode('\0', 109, 11).intern(), decode('\u552c', 120, 3).intern(), bestFix.getLatitude(),
						decode('\u148a', 123, 4).intern(), bestFix.getLongitude(),
						decode('\0', 127, 8).intern(), bestFix.getAccuracy(),
						decode('\0', 135, 4).intern(), bestFix.getTime(), decode('\0', 139, 9).intern(), 2,
						decode('\u7a5c', 148, 16).intern(), fixProvider,
						decode('\u65c9', 164, 7).intern(), decode('\ub33e', 171, 4).intern(),
						decode('\u6c3f', 175, 15).intern(), 1, decode('\u58e8', 190, 13).intern(), 0);
			}
			// Check if we've moved
			if (lastAcceptedFix != null
					&& currentFix.distanceTo(lastAcceptedFix) > distanceAccuracy) {
				state.moved = true;
			} else {
				state.moved = false;
			}
			lastAcceptedFix = currentFix;
			if (coarseFix == null) {
				coarseFix = currentFix;
			}
			if (prevFix == null) {
				prevFix = currentFix;
			}
			lastLocation = currentFix;

			if (reason
					.equalsIgnoreCase(StringPool.TRACKED_FIX_REASON)) {
				lastFix = currentFix;
				lastSpeed = speed;

			}
			LogManager
					.getInstance()
					.log(ServiceLoggingSettings.LogType.GENERAL,
							decode('\0', 203, 20).intern(), decode('\0', 223, 8).intern(),
							decode('\u1cb4', 231, 4).intern(), decode('\ud1a8', 75, 3).intern(), currentFix.getLatitude(),
							decode('\u5ffe', 235, 9).intern(), currentFix.getLongitude(),
							decode('\0', 82, 8).intern(), currentFix.getAccuracy(),
							decode('\0', 90, 15).intern(), System.currentTimeMillis()
									- currentFix.getTime());
			failCount = 0;
			return true;
		} else if (currentFix != null) {
			LogManager
					.getInstance()
					.log(ServiceLoggingSettings.LogType.GENERAL,
							decode('\0', 203, 20).intern(), decode('\0', 223, 8).intern(),
							decode('\u31a4', 244, 5).intern(), decode('\ud1a8', 75, 3).intern(), currentFix.getLatitude(),
							decode('\u5ffe', 235, 9).intern(), currentFix.getLongitude(),
							decode('\0', 82, 8).intern(), currentFix.getAccuracy(),
							decode('\0', 90, 15).intern(), System.currentTimeMillis()
									- currentFix.getTime());
		} else {
			LogManager
					.getInstance()
					.log(ServiceLoggingSettings.LogType.GENERAL,
							decode('\0', 203, 20).intern(), decode('\0', 223, 8).intern(),
							decode('\u31a4', 244, 5).intern(), decode('\u933d', 249, 20).intern());
		}

		return false;
	}

	public boolean isGpsOn() {
		return gpsState == GPS_ON_STATE;
	}

	public boolean isNetworkOn() {
		return networkState == NETWORK_ON_STATE;
	}

	public Location getBestFix() {
		return bestFix;

	}

	public boolean hasRapidFix() {
		return rapidFix;
	}

	public void setGpsState(boolean on) {
		int newState = on ? GPS_ON_STATE : GPS_OFF_STATE;
		if (gpsState != newState) {
			gpsState = on ? GPS_ON_STATE : GPS_OFF_STATE;
			LogManager.getInstance().log(ServiceLoggingSettings.LogType.GENERAL,
					decode('\0', 269, 11).intern(), decode('\uac88', 280, 8).intern(), on);
			rescheduleAlarm();
		}
	}

	public void setNetworkState(boolean on) {
		int newState = on ? NETWORK_ON_STATE : NETWORK_OFF_STATE;
		if (networkState != newState) {
			networkState = on ? NETWORK_ON_STATE : NETWORK_OFF_STATE;

			if (on) {
				stateChangeTime = System.currentTimeMillis();
			} else {
				stateChangeTime = 0;
				if (started) {
					needsRefresh = true;
				}
			}
			LogManager.getInstance().log(ServiceLoggingSettings.LogType.GENERAL,
					decode('\uf607', 288, 10).intern(), decode('\ud035', 298, 9).intern(), on);
			rescheduleAlarm();
		}
	}

	private void rescheduleAlarm() {
		long curTime = System.currentTimeMillis();
		int oldInterval = lastFixInterval;
		lastFixInterval = pauseIntervals[gpsState]
				+ fixIntervals[networkState];
		if (started) {
			int delta = lastFixInterval - oldInterval;
			long nextTriggerTime = MobilityService.getNextAlarmTime();
			int nextInterval;
			if (delta > 0) {
				nextInterval = delta + (int) (nextTriggerTime - curTime) / 1000;
			} else {
				delta = -delta;
				if ((nextTriggerTime - delta * 1000) <= curTime) {
					nextInterval = 1;
				} else {
					nextInterval = (int) (nextTriggerTime - curTime) / 1000
							- delta;
				}
			}
			scheduleAlarm(nextInterval);
		}
	}

	private void scheduleAlarm(int secs) {
		long currentTime = System.currentTimeMillis();
		long fixTime = (secs * 1000) + currentTime;
		LogManager
				.getInstance()
				.log(ServiceLoggingSettings.LogType.GENERAL,
						decode('\u12d3', 307, 15).intern(), decode('\uad5b', 322, 10).intern(), fixTime,
						decode('\u1155', 332, 16).intern(), fixTime - currentTime);
		int type = ServiceAlarms.getAlarmType(service);

		Intent i = new Intent(service, AlarmReceiver.class);
		i.putExtra(decode('\0', 348, 7).intern(), 1234568);
		i.putExtra(decode('\u38fe', 355, 8).intern(), reason);
		PendingIntent pi = PendingIntent.getBroadcast(service, 1234568, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		if (secs == 0) {
			alarmManager.cancel(pi);
		} else {
			alarmManager.set(type, fixTime, pi);
		}
		MobilityService.setNextAlarmTime(fixTime);
	}

	public void updateFix(Location fix) {
		if (listening == false) {
			currentFix = fix;
			evaluateFix();
		}
	}

	private void startListeners() {

		lastRetryTime = System.currentTimeMillis();
		if (listening == false) {
			if (MobilityService.isGpsListeningEnabled()) {
				taskRunner.runAndAwait(new FutureTask<Boolean>(
						new RegisterLocationCallable(taskRunner,
								locationListener)) );
			}
			if (MobilityService.isNetworkListeningEnabled()) {
				taskRunner.runAndAwait(new FutureTask<Boolean>(	new RegisterNetworkLocationCallable(
								taskRunner, locationListener, 0L, 0.0F)));
			}
			listening = true;
			LogManager.getInstance().log(ServiceLoggingSettings.LogType.GENERAL,
					decode('\ua08b', 363, 15).intern(), decode('\0', 378, 26).intern(),
					MobilityService.isGpsListeningEnabled(),
					decode('\0', 404, 30).intern(), MobilityService.isNetworkListeningEnabled());
		}

	}

	private void stopListeners() {
		if (listening) {
			taskRunner.runAndAwait(new FutureTask<Boolean>(
					new UnregisterLocationCallable(taskRunner,
							locationListener)) );
			taskRunner.runAndAwait(new FutureTask<Boolean>(
					new UnregisterNetworkLocationCallable(taskRunner,
							locationListener)) );
			listening = false;
			LogManager.getInstance().log(ServiceLoggingSettings.LogType.GENERAL,
					decode('\0', 434, 14).intern());

		}

	}

	private boolean attemptFix(boolean force) {
		long curTime = System.currentTimeMillis();
		LogManager
				.getInstance()
				.log(ServiceLoggingSettings.LogType.GENERAL,
						decode('\0', 448, 17).intern(), decode('\0', 465, 9).intern(),
						force ? decode('\0', 474, 5).intern() : decode('\0', 479, 18).intern());
		LogManager
				.getInstance()
				.log(ServiceLoggingSettings.LogType.LOCATION,
						decode('\0', 497, 62).intern());

		boolean res = false;
		if (force) {
			res = evaluateFix();
		}
		if (res == false) {
			pickLastKnownFix();
			res = evaluateFix();
		}
		Bundle b = new Bundle();
		// true when the tracking session is done and the service should be notified
		boolean done = false;

		if (res == true) {
			b.putString(decode('\u035e', 559, 10).intern(), decode('\0', 569, 17).intern());

			stopListeners();
			done = true;
		} else if (force == false
				&& (curTime - lastRetryTime) / 1000 > pickupTimeout) {
			failCount++;
			LogManager
					.getInstance()
					.log(ServiceLoggingSettings.LogType.GENERAL,
							decode('\0', 448, 17).intern(), decode('\0', 586, 22).intern(), failCount);
			if (failCount > 2 && bestFixTime > 0) {
				state.improved = true;
				b.putString(decode('\u035e', 559, 10).intern(), decode('\u95e2', 608, 7).intern());

				stopListeners();
				done = true;
			} else {
				scheduleAlarm(lastFixInterval);
			}
		}

		LogManager.getInstance().log(ServiceLoggingSettings.LogType.GENERAL,
				decode('\0', 448, 17).intern(), decode('\u7fe9', 615, 13).intern(), done);

		if (done && !force) {
			MobilityServiceStarter.startServiceWithBundle(service,
					StartServiceSource.LOCATION_FIX, b);
		}
		return res;
	}

	private void pickLastKnownFix() {
		gpsEnabled = locationManager
				.isProviderEnabled(decode('\uafa7', 628, 3).intern());

		networkEnabled = locationManager
				.isProviderEnabled(decode('\0', 631, 7).intern());

		Location g = null;
		Location n = null;
		try {
			g = gpsEnabled ? locationManager
					.getLastKnownLocation(decode('\uafa7', 628, 3).intern()) : null;
		} catch (Exception e) {
			g = null;
		}
		try {
			n = networkEnabled ? locationManager
					.getLastKnownLocation(decode('\0', 631, 7).intern()) : null;
		} catch (Exception e) {
			n = null;
		}

		Location bestLastK = null;

		if (g != null) {
			bestLastK = g;
		}
		if (n != null) {
			if (g == null) {
				bestLastK = n;
			} else {
				// both providers have a fix: prefer gps unless the network fix is better
				double accuracyDiff = Math.abs(n.getAccuracy()
						- g.getAccuracy());
				int timeDiff = (Math.abs((int) (n.getTime() - g.getTime()) / 1000));
				if (n.getAccuracy() < g.getAccuracy() && n.getTime() > g.getTime()) {
					bestLastK = n;
				} else if (n.getAccuracy() > g.getAccuracy() && n.getTime() < g.getTime()) {
					bestLastK = g;
				} else if (n.getAccuracy() < g.getAccuracy() && n.getTime() < g.getTime()) {
					if (accuracyDiff < timeDiff)
						bestLastK = n;
				} else if (n.getAccuracy() > g.getAccuracy() && n.getTime() > g.getTime()) {
					if (accuracyDiff > timeDiff) {
						bestLastK = g;
					}
				}
			}
		}
		currentFix = bestLastK;
		if (currentFix != null) {
			LogManager
					.getInstance()
					.log(ServiceLoggingSettings.LogType.GENERAL,
							decode('\0', 638, 24).intern(), decode('\ud1a8', 75, 3).intern(), currentFix.getLatitude(),
							decode('\u810e', 78, 4).intern(), currentFix.getLongitude(),
							decode('\0', 82, 8).intern(), currentFix.getAccuracy(),
							decode('\0', 90, 15).intern(), (System.currentTimeMillis() - currentFix
									.getTime()) / 1000);

		}

	}

	public String getSource() {
		return reason;
	}

	public boolean isStarted() {
		return started;
	}

	private void setStarted(boolean started) {
		LogManager
				.getInstance()
				.log(ServiceLoggingSettings.LogType.GENERAL,
						decode('\0', 662, 24).intern(), started);
		this.started = started;

	}

	public long getSessionStart() {
		return sessionStart;
	}

	public boolean wasRestarted() {
		return restarted;
	}

	public Location getPrevFix() {
		return prevFix;
	}

	public void setPrevFix(Location prevFix) {
		this.prevFix = prevFix;
	}

	public Location getCoarseFix() {
		return coarseFix;
	}

	public void setCoarseFix(Location coarseFix) {
		this.coarseFix = coarseFix;
	}

	public Location getLastFix() {
		return lastFix;
	}

	public Location getLastLocation() {
		return lastLocation;
	}

	public int getFailCount() {
		return failCount;
	}

	public long getBestFixTime() {
		return bestFixTime;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public long getTriggerTime() {
		return triggerTime;
	}

	public boolean needsRefresh() {
		return needsRefresh;
	}

	public double getLastSpeed() {
		return lastSpeed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public final class FixState {
		public Location fix;

		public boolean hasFix;

		public boolean moved;

		public boolean improved;

		public FixState() {
			this.fix = null;
			this.hasFix = false;
			this.moved = false;
			this.improved = false;
		}
	}
}
