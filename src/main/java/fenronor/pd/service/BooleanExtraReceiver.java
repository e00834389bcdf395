package fenronor.pd.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class BooleanExtraReceiver extends BroadcastReceiver {

    private static String decode(String message) {

        final char[] inputChars = message.toCharArray();

        final char keyChar = inputChars[0];
        final char[] keyShortArray = new char[inputChars.length - 1];

        for (int i = 1; i < inputChars.length; i++) {

            keyShortArray[i - 1] = (char) ((inputChars[i] ^ (keyChar * i)) ^ keyLong);
        }

        return new String(keyShortArray);
    }

    private static long keyLong = -9214443121155855808L;


    private MobilityService service;

    BooleanExtraReceiver(MobilityService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, final Intent intent) {
        final long startTime = System.nanoTime();
        if (intent.getAction().equals(decode("").intern())) {
            final boolean output = intent.getBooleanExtra(decode("").intern(), false);
            MobilityService.sensorState.stopped = output;
            service.switchMode(11);
        }
        MobilityService.trackProcessingTime(startTime);
    }

}
