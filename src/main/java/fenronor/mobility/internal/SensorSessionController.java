package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.sensors.SensorType;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.FutureTask;

public final class SensorSessionController
        extends ProviderBase {
    private MobilityService service;
    private SensorStateListener stateListener;
    private LocationSensorHub scheduler;
    private ThresholdAlarm alarm;

    public SensorSessionController(MobilityService service,
                                   SensorStateListener stateListener,
                                   LocationSensorHub scheduler,
                                   SensorDataRegistry registry) {
        this.service = service;
        this.stateListener = stateListener;
        this.scheduler = scheduler;
        this.alarm = new ThresholdAlarm(registry, (ActivityController) this.stateListener
                .getListener());
    }

    @Override
    public final boolean isAvailable() {
        return ActivityRecognitionSource.isSupported(service);
    }

    @Override
    public final boolean start(Measurement _config) throws UnsupportedEncodingException {
        if (!super.start(_config)) {
            return false;
        }
        ThresholdConfig config = (ThresholdConfig) _config;
        int threshold = config.threshold;
        int requiredHits = config.requiredHits;
        long windowMillis = config.windowMillis;
        LogManager logManager = LogManager.getInstance();
        ServiceLoggingSettings.LogType logType = ServiceLoggingSettings.LogType.INFO;
        String format = ThresholdAlarm.decrypt("");
        long time = ((SensorReading) alarm.sensorRegistry.dataByType.get(SensorType.GPS)).time;
        logManager.log(logType, format.intern(), time);
        LogManager.getInstance().log(ServiceLoggingSettings.LogType.DEBUG, ThresholdAlarm.decrypt("").intern(), ThresholdAlarm.decrypt("").intern(), threshold, ThresholdAlarm.decrypt("").intern(), requiredHits, ThresholdAlarm.decrypt("").intern(), windowMillis);
        alarm.threshold = threshold;
        alarm.requiredHits = requiredHits;
        alarm.windowMillis = windowMillis;
        long timeoutDelayMs = 0L;
        return scheduler.runAndAwait(new FutureTask<>(
                new RegisterWithTimeoutCallable(scheduler, alarm, timeoutDelayMs)
        ));
    }

    @Override
    public final boolean stop() throws UnsupportedEncodingException {
        if (!super.stop()) {
            return false;
        }
        LogManager.getInstance().log(ServiceLoggingSettings.LogType.INFO, ThresholdAlarm.decrypt("").intern());
        alarm.lastTime = 0L;
        alarm.hitStreak = 0;
        alarm.triggered = false;
        LogManager.getInstance().log(ServiceLoggingSettings.LogType.DEBUG, ThresholdAlarm.decrypt("").intern());
        alarm.alarmListener.start();
        return scheduler.runAndAwait(new FutureTask<>(
                new UnregisterActivityCallable(scheduler, alarm)
        ));
    }

    private static char[] encodedName = new char[]{};
    private static long nameKey = 4140842195214144661L;

    @Override
    public final String getName() {
        int off = 0;
        char[] chars = new char[26];
        while (off < 26) {
            chars[off] = (char) (int) ((encodedName[off]) ^ (off * nameKey) ^ 0x32CB);
            off++;
        }
        return new String(chars).intern();
    }
}
