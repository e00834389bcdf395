package fenronor.pd.service;

import fenronor.mobility.internal.LogManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;

public final class BatteryLevelReceiver extends BroadcastReceiver {
    private static char[] encodedChars = {};
    private static long keyLong = -3236140080536244199L;

    private MobilityService service;

    private static String decode(char key, int offset, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (encodedChars[offset + i] ^ i * keyLong ^ key);
        }
        return new String(chars);
    }

    BatteryLevelReceiver(MobilityService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final long startTime = System.nanoTime();

        if (intent.getAction().equals(decode('\u8760', 0, 37).intern())) {
            int previousStatus = MobilityService.sensorState.activeCount;
            int level = intent.getIntExtra(decode('\u5916', 37, 5).intern(), 0);
            int scale = intent.getIntExtra(decode('\ue554', 42, 5).intern(), 100);
            boolean active = MobilityService.isActive();

            if (active && !MobilityService.sensorState.placeSaved) {
                LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decode('\0', 47, 21).intern());
                if (MobilityService.sensorState.lastResume != 1L) {
                    service.switchMode(4);
                }
            } else if (!active && MobilityService.sensorState.placeSaved) {
                LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decode('\0', 68, 22).intern());
                if (MobilityService.sensorState.lastResume != 1L) {
                    service.switchMode(4);
                }
            }
            MobilityService.sensorState.placeSaved = active;

            int status = intent.getIntExtra(decode('\0', 90, 6).intern(), BatteryManager.BATTERY_STATUS_UNKNOWN);
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decode('\0', 96, 23).intern());
                MobilityService.sensorState.activeCount = 0;
                MobilityService.sensorState.routeValid = true;
                service.lastAction = decode('\0', 96, 23).intern();
            } else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decode('\0', 119, 26).intern());
                service.lastAction = decode('\0', 119, 26).intern();
                MobilityService.sensorState.activeCount = 1;
            } else if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
                LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decode('\0', 145, 27).intern());
                service.lastAction = decode('\0', 145, 27).intern();
                MobilityService.sensorState.activeCount = 2;
            } else if (status == BatteryManager.BATTERY_STATUS_FULL
                    && !service.lastAction.equalsIgnoreCase(decode('\u2dfd', 172, 19).intern())) {
                LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decode('\u2dfd', 172, 19).intern());
                service.lastAction = decode('\u2dfd', 172, 19).intern();
                MobilityService.sensorState.activeCount = 3;
                MobilityService.sensorState.routeValid = true;
                MobilityService.sensorState.gapTime = System.currentTimeMillis();
            } else if (status != BatteryManager.BATTERY_STATUS_FULL) {
                MobilityService.sensorState.activeCount = 4;
            }

            // Transitions between the states 0/3 and the other states
            if (previousStatus != 0 && previousStatus != 3) {
                if (MobilityService.sensorState.activeCount == 0 || MobilityService.sensorState.activeCount == 3) {
                    if (System.currentTimeMillis() - MobilityService.sensorState.lastEventTime < 600000L) {
                    }
                }
            } else if (MobilityService.sensorState.activeCount != 0) {
            }

            float percent = level * 100.0F / scale;
            if (percent < MobilityService.sensorState.batteryLevel) {
                LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decode('\0', 191, 12).intern(),
                        decode('\0', 203, 5).intern(), percent);
                if (MobilityService.sensorState.routeValid) {
                    MobilityService.sensorState.headingDelta = percent;
                    MobilityService.sensorState.batteryLevel = percent;
                    MobilityService.sensorState.pressure = percent;
                    MobilityService.sensorState.sampleStart = SystemClock.elapsedRealtime();
                    MobilityService.sensorState.sampleEnd = SystemClock.elapsedRealtime();
                    MobilityService.sensorState.sampleDuration = SystemClock.elapsedRealtime();
                } else if (percent < MobilityService.sensorState.headingDelta) {
                    MobilityService.sensorState.statusCode = (MobilityService.sensorState.headingDelta - percent) * 3.6E06F
                            / (SystemClock.elapsedRealtime() - MobilityService.sensorState.sampleDuration + 1L);
                }

                if (!MobilityService.sensorState.routeValid) {
                    float rate = (MobilityService.sensorState.batteryLevel - percent) * 3.6E06F
                            / (SystemClock.elapsedRealtime() - MobilityService.sensorState.sampleStart + 1L);
                    if (MobilityService.sensorState.horizontalAccuracy > rate
                            || MobilityService.sensorState.horizontalAccuracy < 0.0F) {
                        MobilityService.sensorState.horizontalAccuracy = rate;
                    }

                    long elapsed = SystemClock.elapsedRealtime() - MobilityService.sensorState.sampleEnd + 1L;
                    if (elapsed > 720000.0F) {
                        float drainRate = (MobilityService.sensorState.pressure - percent) * 3.6E06F / elapsed;
                        if (MobilityService.sensorState.speedAccuracy < drainRate
                                || MobilityService.sensorState.speedAccuracy < 0.0F) {
                            MobilityService.sensorState.speedAccuracy = drainRate;
                        }
                        MobilityService.sensorState.sampleEnd = SystemClock.elapsedRealtime();
                        MobilityService.sensorState.pressure = percent;
                    }
                }
                MobilityService.sensorState.routeValid = false;
                MobilityService.sensorState.batteryLevel = percent;
                MobilityService.sensorState.sampleStart = SystemClock.elapsedRealtime();
            }

            if (percent > MobilityService.sensorState.batteryLevel) {
                MobilityService.sensorState.batteryLevel = percent;
                MobilityService.sensorState.pressure = percent;
                MobilityService.sensorState.headingDelta = percent;
                MobilityService.sensorState.sampleStart = SystemClock.elapsedRealtime();
                MobilityService.sensorState.sampleEnd = SystemClock.elapsedRealtime();
                MobilityService.sensorState.sampleDuration = SystemClock.elapsedRealtime();
                MobilityService.sensorState.routeValid = true;
            }
        }

        MobilityService.trackProcessingTime(startTime);
    }
}
