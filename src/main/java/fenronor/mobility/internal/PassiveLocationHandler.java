/*
 * Stores each passive location fix, with its speed, bearing and accuracy, in the registry's shared
 * location record, then forwards every callback to the registered listeners.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.sensors.SensorType;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public final class PassiveLocationHandler extends ListenerGroup<LocationListener> {
    public PassiveLocationHandler(SensorDataRegistry owner_) {
        super(owner_);
    }

    @Override
    public final LocationListener getListener() {
        return listener;
    }

    private final LocationListener listener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // This record is shared with the GPS and network handlers, so the last fix from any of
            // them is what readers see.
            LocationData sample = (LocationData) owner.dataByType.get(SensorType.LOCATION);
            sample.timestamp = System.currentTimeMillis(); sample.location = location;
            // On Android, Location returns 0 for speed, bearing or accuracy when the fix lacks
            // that value, so 0 is stored in that case.
            sample.speed = location.getSpeed(); sample.bearing = location.getBearing(); sample.accuracy = location.getAccuracy();

            // Forwarding follows the store, so sub-listeners see the new values.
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
