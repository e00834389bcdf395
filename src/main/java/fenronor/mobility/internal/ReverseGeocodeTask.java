package fenronor.mobility.internal;

import android.os.AsyncTask;

/**
 * <h1>Asynchronous task resolving a GeoAddress for the coordinates given on creating the task.</h1>
 */
public class ReverseGeocodeTask extends AsyncTask {
    private final double latitude;
    private final double longitude;

    public ReverseGeocodeTask(final double latitude, final double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    protected Object doInBackground(final Object[] params) {

        final String response = ReverseGeocodeRequest.reverseGeocode(latitude, longitude);
        if (response == null || response.length() == 0) {
            return null;
        } else {
            return GeoAddressParser.parse(response);
        }
    }
}
