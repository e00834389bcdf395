/*
 * Wires up the location and sensor sources of a MobilityService. It creates one SensorDataRegistry
 * and a SensorHub, then builds one ListenerRegistry per source, each pairing a source, the handler
 * that is also its ListenerGroup, and a Combiner. Changes to registrations go through Callable
 * classes wrapped in FutureTask. runAndAwait posts each task to the main thread and blocks the
 * caller until the Boolean result is ready.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.AccelerometerListener;
import fenronor.pd.service.ServiceLoggingSettings;

import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.concurrent.FutureTask;

public final class LocationSensorHub {
    // Location sources

    ListenerRegistry<LocationListener> gpsLocationListeners;
    ListenerRegistry<LocationListener> networkLocationListeners;

    ListenerRegistry<LocationListener> passiveLocationListeners;
    ListenerRegistry<GpsStatus.Listener> gpsStatusListeners;

    // Sensor sources

    ListenerRegistry<SensorEventListener> sensorListeners;

    ListenerRegistry<SensorEventListener> barometerListeners;

    ListenerRegistry<ActivityListener> activityListeners;

    ListenerRegistry<ActivityController> sessionListeners;

    private LocationManager locationManager;

    private SensorManager sensorManager;

    public SensorDataRegistry sensorState;

    private SensorHub hub;

    public LocationSensorHub(MobilityService svc) {

        // The system services are fetched by decoded names, and the casts require that these names
        // return a SensorManager and a LocationManager.
        sensorManager = (SensorManager) svc.getSystemService(decryptString(-332226724, (byte) -70, 1242821816).intern());
        locationManager = (LocationManager) svc.getSystemService(decryptString(-332226718, (byte) -77, 1242821809).intern());
        // One registry is shared by every handler and source below, so state written by one source
        // is visible through the others.
        sensorState = new SensorDataRegistry();

        // The sources below take their service, managers and registry from this SensorHub's fields
        // rather than from the locals above.
        hub = new SensorHub(svc, locationManager, this, sensorManager, sensorState);

        // location sources

        GpsLocationHandler locationHandler;
        // The assignment inside the argument list makes the handler given to the source the same
        // object that serves as the registry's ListenerGroup; every registry below follows this
        // pattern.
        gpsLocationListeners = new ListenerRegistry<LocationListener>(new GpsLocationSource(hub.service, hub.locationManager, locationHandler = new GpsLocationHandler(hub.sensorState)), locationHandler, new ExtremaCombiner());

        NetworkLocationHandler networkHandler;

        networkLocationListeners = new ListenerRegistry<LocationListener>(new NetworkLocationProvider(hub.service, hub.locationManager, networkHandler = new NetworkLocationHandler(hub.sensorState)), networkHandler, new ExtremaCombiner());

        GpsStatusHandler gpsStatusHandler;

        // GPS status and the barometer use IdentityCombiner, while location sources use
        // ExtremaCombiner; the registries differ only in these source, handler and combiner
        // pairings.
        gpsStatusListeners = new ListenerRegistry<GpsStatus.Listener>(new GpsProvider(hub.service, hub.locationManager, gpsStatusHandler = new GpsStatusHandler(hub.sensorState)), gpsStatusHandler, new IdentityCombiner());

        // sensor sources

        MotionSensorHandler sensorHandler;

        sensorListeners = new ListenerRegistry<SensorEventListener>(new AccelerometerSource(hub.sensorManager, sensorHandler = new MotionSensorHandler(hub.sensorState)), sensorHandler, new RangeAggregator());

        PassiveLocationHandler passiveHandler;

        passiveLocationListeners = new ListenerRegistry<LocationListener>(new GpsSensorTask(hub.service, hub.locationManager, passiveHandler = new PassiveLocationHandler(hub.sensorState)), passiveHandler, new ExtremaCombiner());

        PressureSensorHandler pressureSensorHandler;

        barometerListeners = new ListenerRegistry<SensorEventListener>(new ScalarSensorSource(hub.sensorManager, pressureSensorHandler = new PressureSensorHandler(hub.sensorState)), pressureSensorHandler, new IdentityCombiner());

        //activity listeners

        LoggingHandler loggingHandler;

        // The activity source also gets the shared registry because its start and stop change the
        // ACTIVITY entry directly.
        activityListeners = new ListenerRegistry<ActivityListener>(new ActivityRecognitionSource(hub.service, loggingHandler = new LoggingHandler(hub.sensorState), hub.sensorState), loggingHandler, new MinTimeAggregator());

        SensorStateListener stateListener;

        // The session source is the only one here that also gets hub.owner.
        sessionListeners = new ListenerRegistry<ActivityController>(new SensorSessionController(hub.service, stateListener = new SensorStateListener(hub.sensorState), hub.owner, hub.sensorState), stateListener, new SingletonCombiner());
    }


    /**
     * Blocks the calling thread until the main thread has run the task. An exception from the
     * callable, an interrupt, or a null Boolean that fails to unbox is caught, logged and returned
     * as false.
     */
    public final boolean runAndAwait(FutureTask<Boolean> task) {
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                task.run();
            }
        });
        try {
            return task.get().booleanValue();
        } catch (Exception e) {
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.SENSORS, decryptString(-332226710, (byte) -128, 1242821771).intern(), e);
        }
        return false;
    }

    /**
     * Worked example: tableBias 102 makes length -1, so both inner branches choose the table. The
     * real length is then encodedKey at offset plus indexBias, shifted by tableBias, and the first
     * character is charBase plus base. A length of zero or less returns an empty string.
     */
    private static String decryptString(int offset, byte mask, int base) {
        int adjust = 0;
        StringBuilder builder = new StringBuilder();
        int length = tableBias - 103;
        int useTable;
        if (length == -1) {
            if ((branchSeed + 69) % 2 != 0) {
                useTable = 1;
            } else {
                useTable = 1;
            }
        } else {
            useTable = 0;
        }
        if (useTable != 0) {
            if (encodedKey != null) {
                length = (byte) (encodedKey[indexBias + offset] + tableBias);
            } else {
                length = (short) (((short[]) null)[indexBias + offset] + tableBias);
            }
        }
        if (length > 0) {
            int start = offset + length - 2 + indexBias;
            if (useTable != 0) {
                adjust = 1;
            }
            int position = adjust + start;
            char c1 = (char) (charBase + base);
            builder.append(c1);
            for (int count = 1; count < length; count++) {
                boolean fromTable;
                if ((branchSeed + 81) % 2 != 0) {
                    fromTable = encodedKey != null;
                } else {
                    fromTable = encodedKey != null;
                }
                // characters are read backwards from the table, each one relative to the previous
                if (fromTable) {
                    c1 = (char) (((byte) encodedKey[position] ^ mask) + c1);
                } else {
                    c1 = (char) (((short) ((short[]) null)[position] ^ mask) + c1);
                }
                position--;
                builder.append(c1);
            }
            return builder.toString();
        }
        return builder.toString();
    }

    private static byte[] encodedKey = new byte[] {

    };
    private static int tableBias = 102;
    private static int charBase = -1242821701;
    private static int indexBias = 332226724;
    private static int branchSeed = 1;


    /**
     * accuracy is passed into the callable's delay slot, which becomes the rate in the
     * SensorRateConfig request.
     */
    public final boolean registerSensorListener(AccelerometerListener listener, int sensorTypeId, int accuracy) {
        return runAndAwait(new FutureTask<Boolean>(new RegisterSensorDelayCallable(this, listener, sensorTypeId, accuracy)));
    }

    /**
     * Runs the matching unregister on the main thread, and the caller blocks until it finishes.
     */
    public final boolean unregisterSensorListener(AccelerometerListener listener) {
        return runAndAwait(new FutureTask<Boolean>(new UnregisterSensorCallable(this, listener)));
    }


}
