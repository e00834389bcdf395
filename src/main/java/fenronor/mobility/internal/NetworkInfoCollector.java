package fenronor.mobility.internal;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Reads the phone network the device is on into a Venue: the operator's name (name), the network
 * type (rating, which LocationReport looks its name up by), the type of the connection in use
 * (count) and the serving cell (provider).
 */
public final class NetworkInfoCollector {

    public static Venue getNetworkOperatorInfo(Context context) {
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        Venue venue = new Venue();
        venue.name = telephony.getNetworkOperatorName();
        return venue;
    }

    // Null where no cell is known; on Wi-Fi the connection in use is no phone network (type 0).
    public static Venue getNetworkState(Context context, boolean wifiConnected) {
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        CellLocationJson cell = CellLocationFactory.wrap(telephony.getCellLocation());
        if (cell == null) {
            return null;
        }
        Venue venue = getNetworkOperatorInfo(context);
        venue.rating = telephony.getNetworkType();
        venue.count = wifiConnected ? 0 : venue.rating;
        venue.provider = cell;
        return venue;
    }
}
