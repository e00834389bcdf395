/*
 * Turns home Wi-Fi and home location events into a HOME location state. The constructor registers
 * both sources. For each event, onEvent scales the event's first argument and adds a bonus read
 * from the location source. It then sends the result to the sink together with the original
 * arguments.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.LocationSource;
import fenronor.pd.service.api.userstate.location.UserStateLocationType;
import fenronor.pd.service.userstate.EventSource;
import fenronor.pd.service.userstate.LocationStateModel;

import android.support.annotation.NonNull;

import java.util.ArrayList;

public final class HomeStateHandler extends BaseStateHandler {

    public HomeStateHandler(@NonNull EventDispatcher register, @NonNull StateUpdater sink, LocationSource locationSource) {
        super(register, sink, locationSource);
        ArrayList<EventSource> sources = new ArrayList<EventSource>();
        sources.add(EventSource.HOME_WIFI);
        sources.add(EventSource.HOME_LOCATION);
        registerSources(sources);
    }

    @Override
    public final void onEvent(EventSource source, Object... arguments) {
        long tmstp = System.currentTimeMillis();

        float probability = 0;

        if (source == EventSource.HOME_WIFI) {
            // arguments[0] must be a boxed Float, or the cast throws. For example, 0.5 gives 0.35,
            // plus 0.8 when roaming, for 1.15, so the sum can exceed 1.
            probability += (float) arguments[0] * (0.7f);
            probability += (this.stateProvider.isRoaming()) ? 0.8f : 0.0f;
        }

        // Any other source skips both branches, so a HOME state with probability 0 is still sent.
        if (source == EventSource.HOME_LOCATION) {
            probability += (float) arguments[0] * (0.8f);
            probability += (this.stateProvider.isTracking()) ? 0.7f : 0.0f;
        }

        LocationStateModel state = new LocationStateModel(tmstp, probability, UserStateLocationType.HOME);

        this.eventSink.onStateUpdate(state, arguments);
    }

}
