/*
 * Gathers the mutable state of the mobility service in public fields that other classes read and
 * write directly: tracking flags and counters, the last known location and motion values, and
 * references to the location listeners and broadcast receivers in use. No method guards these
 * fields, so any coordination between threads rests with the callers. The only field computed at
 * construction is defaultKey, which comes from decryptString once per instance.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.LocationLogListener;
import fenronor.pd.service.GpsLocationListener;
import fenronor.pd.service.NetworkLocationListener;
import fenronor.pd.service.PassiveLocationListener;
import fenronor.pd.service.GpsStatusListener;
import fenronor.pd.service.TrackingTriggerReceiver;
import fenronor.pd.service.PoiLocationCallback;
import fenronor.pd.service.ServiceIntentReceiver;
import fenronor.pd.service.PackageNameRequestReceiver;
import fenronor.pd.service.AccelerometerListener;
import fenronor.pd.service.NetworkStateReceiver;
import fenronor.pd.service.BatteryLevelReceiver;
import fenronor.pd.service.BooleanExtraReceiver;
import fenronor.pd.service.IntentForwardReceiver;
import fenronor.pd.service.ToggleReceiver;

import android.location.Location;

/**
 * Holds the mutable state of the mobility service.
 */
public final class ServiceState {

	/**
	 * xorKey is XORed into every output char of decryptString, while counterA and counterB are
	 * static values kept below 128 that every call, and every loop step, rewrites.
	 */
	private static char xorKey = '\u0e1d';
	private static int counterA = 0;
	private static int counterB = 1;

	public int mode;
	public float speedThreshold;
	public int errorCount;
	public long elapsedTime;
	public boolean active;
	public boolean paused;
	public boolean hasFix;
	public boolean initialized;
	public boolean needsUpdate;
	public long lastFixTime;
	public int retryCount;
	public AccelerometerListener handler = null;
	public float speed = 0.0f;
	public float maxSpeed = 0f;
	public float bearing = 0.0f;
	public long startTime = 0L;
	public int fixCount = 0;
	public long endTime = 0L;
	public int updateCount = 0;
	public int state = 1;
	public NetworkLocationListener secondaryListener = null;
	public GpsLocationListener primaryListener = null;
	public PassiveLocationListener passiveListener = null;
	public LocationLogListener gpsLogListener = null;
	public GpsStatusListener gpsStatusListener = null;

	// -1000 marks coordinates that are not known yet
	public double lastLatitude = -1000.0;
	public double lastLongitude = -1000.0;
	/**
	 * Stays null until some caller assigns a Location, so readers must check it before using it;
	 * previousLocation and secondaryLocation start the same way.
	 */
	public Location lastLocation = null;
	public double altitude = 0.0;
	public float accuracy = 0.0f;
	public double totalDistance = 0.0;
	public float averageSpeed = 0.0f;
	public long lastUpdateTime = 0L;
	public long lastReportTime = 0L;
	public long lastTime = 0L;
	public String label = "";
	public int sampleCount = 0;
	public int lapCount = 0;
	public boolean stopRequested = false;
	public Location previousLocation = null;
	public long durationMillis = 0L;
	public boolean reported = false;
	public ToggleReceiver toggleReceiver = null;
	public ServiceIntentReceiver timeoutTask = null;
	public BooleanExtraReceiver airplaneModeReceiver = null;
	public BatteryLevelReceiver batteryReceiver = null;
	public NetworkStateReceiver networkStateReceiver = null;
	public PackageNameRequestReceiver requestReceiver = null;
	public IntentForwardReceiver forwardReceiver = null;
	public TrackingTriggerReceiver receiverTask = null;
	public PoiLocationCallback tracker = null;
	public boolean enabled = false;
	public boolean ready = false;
	public long startMillis = 0L;
	/**
	 * Starting at -1 sets lastEventId and lastSeq apart from any non-negative id or sequence
	 * number that is stored later.
	 */
	public long lastEventId = -1L;
	public long lastSeq = -1L;
	public int level = 0;
	public int updateMode = 0;
	public int retries = 0;
	public int offset = 0;
	public int phase = 0;
	public boolean flagged = false;
	public int previousState = -1;
	public int lastState = -1;
	/**
	 * Computed during field initialization, so each new ServiceState runs decryptString once and
	 * moves the shared static counters.
	 */
	public String defaultKey = decryptString("", "", "").intern();
	public boolean stopped = false;
	public String extraInfo = "";
	public boolean pending = false;
	public long endMillis = 0L;
	public long lastEventTime = 0L;

	// the fixes and GPS status that GpsLocationListener, NetworkLocationListener and GpsStatusListener record
	public Location secondaryLocation = null;
	public long lastGpsStatusTime = 0L;
	public int gpsStatusCount = 0;
	public boolean hasSatelliteSignal = false;
	public String satelliteLog = "";

	// read by the diagnostics report (ReportWriter)
	public String statusLabel = "";
	public int runMode = 0;
	public int startupLogged = 0;
	public long startRealtime = 0L;
	public int pendingRequests = 0;
	public int completedRequests = 0;
	public String emptyKey = "";
	public boolean batchingEnabled = false;

	/**
	 * Follows the same scheme as the one in QueuedEvent but with fixed constants: the first key
	 * char is XORed with 0x875 and the third mix char is raised by 22051 before the loop. The
	 * counters step by 3, 83 and 39 once per call and by 121 per char, each time taken mod 128, so
	 * their values depend on how many strings have been built before.
	 */
	private static String decryptString(String data, String keyBlock, String mixBlock) {
		int step = counterA + 3;
		counterB = step % 128;
		if (step % 2 == 0) {}
		char[] mixChars = mixBlock.toCharArray();
		int step2 = counterB + 83;
		counterA = step2 % 128;
		char[] keyChars = keyBlock.toCharArray();
		int step3 = counterA + 39;
		counterB = step3 % 128;
		char[] dataChars = data.toCharArray();
		char[] key = (char[]) keyChars.clone();
		char[] mix = (char[]) mixChars.clone();
		key[0] ^= 0x875;
		mix[2] += 22051;
		int len = dataChars.length;
		char[] result = new char[len];
		// Each position first advances key and mix through CharBlockMixer, so output char i
		// depends on every earlier step and the chars must be produced in order from index 0.
		for (int i = 0; i < len; i++) {
			int step4 = counterA + 121;
			counterB = step4 % 128;
			if (step4 % 2 == 0) {}
			CharBlockMixer.mix(key, mix, i);
			result[i] = (char) (int) ((long) (dataChars[i] ^ key[(i + 3) % 4]) ^ xorKey);
		}
		return new String(result);
	}
}
