/*
 * Answers a broadcast whose action equals StringPool.requestAction by broadcasting
 * StringPool.responseAction with this service's package name as an extra. Any other action is
 * ignored, and processing time is tracked either way.
 */
package fenronor.pd.service;

import fenronor.mobility.internal.StringPool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A broadcast receiver that answers a request broadcast by sending the package name of the service back.
 */
public final class PackageNameRequestReceiver extends BroadcastReceiver {
    private static long key = -6631960109208916864L;
    private static int flowCounter = 0;
    private static int flowState = 1;
    private MobilityService service;
    PackageNameRequestReceiver(MobilityService service) {
        this.service = service;
    }
    @Override
    public final void onReceive(Context context, Intent intent) {
        long startT = System.nanoTime();
        if (!intent.getAction().equals(StringPool.requestAction)) {
            MobilityService.trackProcessingTime(startT);
            return;
        }
        flowCounter = (flowState + 13) % 128;
        Intent response = new Intent(StringPool.responseAction);
        response.putExtra(decode("").intern(), service.getPackageName());
        service.sendBroadcast(response);
        MobilityService.trackProcessingTime(startT);
    }

    /**
     * The first char serves as the seed. Each later char at index i is XORed with i * seed and
     * with key, so the result is one char shorter than the input.
     */
    private static String decode(String str)
    {
        char[] chars = str.toCharArray();
        char seed = chars[0];
        char[] result = new char[chars.length - 1];

        for (int i = 1; i < chars.length; i++) {
            flowState = (flowCounter + 113) % 128;
            result[i - 1] = (char) (int) (chars[i] ^ i * seed ^ key);
        }

        return new String(result);
    }
}
