/*
 * Handles location updates like the GPS handler does, storing each fix in the registry's shared
 * location record and forwarding every callback to the registered listeners. Here the platform
 * listener is built in the constructor rather than in a field initializer.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.sensors.SensorType;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public final class NetworkLocationHandler extends ListenerGroup<LocationListener> {
    public NetworkLocationHandler(SensorDataRegistry owner_) {
        super(owner_);
        // Built after super has set owner, so the callbacks can reach the registry. The final
        // field is assigned exactly once, here.
        listener = new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {
                // Shares one LocationData record with the other location handlers, so the most
                // recent fix from any of them wins.
                LocationData sample = (LocationData) owner.dataByType.get(SensorType.LOCATION);
                // Unlike the passive handler, speed, bearing and accuracy are not updated here and
                // keep whatever was stored earlier.
                sample.timestamp = System.currentTimeMillis(); sample.location = location;

                // Forwarding comes after the store, so sub-listeners read the updated record.
                for(LocationListener listener : listeners) {
                    listener.onLocationChanged(location);
                }
            }

            @Override
            public void onProviderDisabled(String provider) {
                for(LocationListener listener : listeners) {
                    listener.onProviderDisabled(provider);
                }
            }

            @Override
            public void onProviderEnabled(String provider) {
                for(LocationListener listener : listeners) {
                    listener.onProviderEnabled(provider);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                for(LocationListener listener : listeners) {
                    listener.onStatusChanged(provider, status, extras);
                }
            }
        };
    }

    @Override
    public final LocationListener getListener() {
        return listener;
    }

    private final LocationListener listener;
}
