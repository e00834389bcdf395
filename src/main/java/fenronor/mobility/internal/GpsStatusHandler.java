/*
 * Relays GPS status events from a single platform listener to every listener registered in this
 * group, without writing anything into the registry.
 */
package fenronor.mobility.internal;

import android.location.GpsStatus;

public final class GpsStatusHandler extends ListenerGroup<GpsStatus.Listener> {
    public GpsStatusHandler(SensorDataRegistry owner_) {
        super(owner_);
    }
    @Override
    public final GpsStatus.Listener getListener() {
        return this.listener;
    }

    /**
     * This is the same object that getListener returns.
     */
    public final GpsStatus.Listener listener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            for(GpsStatus.Listener listener : listeners) {
                listener.onGpsStatusChanged(event);
            }
        }
    };
}
