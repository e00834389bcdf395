/*
 * Reacts to one broadcast action by reading its NetworkInfo extra. On CONNECTED it marks the
 * network up in sharedData and networkStatus, stamps the connect time and reads the Wi-Fi network
 * name. On DISCONNECTED it clears the connection flags, the name and the details flag. Every
 * return path records processing time.
 */
package fenronor.pd.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * A receiver that updates the connection state from the NetworkInfo carried by a broadcast.
 */
public final class NetworkStateReceiver extends BroadcastReceiver {
    private MobilityService service;

    NetworkStateReceiver(MobilityService service) {
        this.service = service;
    }
    @Override
    public final void onReceive(Context context, Intent intent) {
        long startT = System.nanoTime();
        String action = intent.getAction();
        if (!action.equals(decode(0, '\uc8e0', 29).intern())) {
            MobilityService.trackProcessingTime(startT);
            return;
        }
        NetworkInfo networkInfo = null;
        try {
            // An exception while reading the extra is treated the same as a missing extra.
            networkInfo = intent.getParcelableExtra(decode(29, '\u6be4', 11).intern());
        } catch (Exception e) {
        }

        if (networkInfo == null) {
            MobilityService.trackProcessingTime(startT);
            return;
        }
        if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
            MobilityService.sharedData.networkConnected = true;
            MobilityService.sharedData.networkConnectedTime = System.currentTimeMillis();
            MobilityService.networkStatus.connected = true;
            MobilityService.readWifiNetworkName(service, (WifiManager) service.getApplicationContext().getSystemService(decode(40, '\0', 4).intern()));
        }
        if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
            MobilityService.sharedData.networkConnected = false;
            MobilityService.networkStatus.connected = false;
            MobilityService.sharedData.networkName = "";
            MobilityService.sharedData.networkDetailsKnown = false;
        }
        // Dispatched for every state that reaches this point, including states other than
        // connected and disconnected.
        MobilityService.dispatchTrigger(service, 6);
        MobilityService.trackProcessingTime(startT);
    }
    private static char[] table = {};
    private static long key = 6929024177152759416L;

    /**
     * Each output char is table[start + i] XORed with i * key and with seed. The cast keeps the
     * low 16 bits.
     */
    private static String decode(int start, char seed, int length)
    {
        char[] chars = new char[length];

        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (table[start + i] ^ i * key ^ seed);
        }

        return new String(chars);
    }

}
