package fenronor.pd.service;

import fenronor.mobility.internal.BlockCipher;
import fenronor.mobility.internal.LocationTracker;
import fenronor.mobility.internal.LogManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ToggleReceiver extends BroadcastReceiver {

    private static int[] keyInts = {};

    private static String decode(final int[] encodedInts, final int len)
    {
        final char[] c = new char[4];
        final char[] chars = new char[encodedInts.length << 1];
        final int[] k1 = keyInts.clone();
        for (int i = 0; i < encodedInts.length;) {
            c[0] = (char) (encodedInts[i] >>> 16);
            c[1] = (char) (encodedInts[i]);
            c[2] = (char) (encodedInts[i + 1] >>> 16);
            c[3] = (char) (encodedInts[i + 1]);
            BlockCipher.encryptBlock(c, k1);
            chars[i << 1] = c[0];
            chars[(i << 1) + 1] = c[1];
            chars[(i << 1) + 2] = c[2];
            chars[(i << 1) + 3] = c[3];
            i += 2;
        }
        return new String(chars, 0, len);
    }

    private MobilityService service;

    ToggleReceiver(MobilityService service){
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, final Intent intent) {
        final long startTime = System.nanoTime();
        if (intent.getAction().equals(decode(new int[]{}, 31).intern())) {
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decode(new int[]{}, 16).intern());

            LocationTracker.getInstance().setGpsState(true);
            MobilityService.sensorState.stable = true;
            if (MobilityService.sensorState.lastResume != 1L) {
                service.switchMode(5);
            }
            if (System.currentTimeMillis() - MobilityService.sensorState.lastEventTime < 600000L) {
            }
        }

        if (intent.getAction().equals(decode(new int[]{}, 32).intern())) {
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decode(new int[]{}, 17).intern());

            LocationTracker.getInstance().setGpsState(false);
            MobilityService.sensorState.stable = false;
            if (MobilityService.sensorState.lastResume != 1L) {
                service.switchMode(5);
            }
        }
        MobilityService.trackProcessingTime(startTime);
    }
}
