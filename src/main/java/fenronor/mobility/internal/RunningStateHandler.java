/*
 * Reports a RUNNING activity state for each RUNNING event. The constructor registers that single
 * source. Then onEvent uses the event's first argument directly as the probability, stamps it with
 * the current time and forwards it to the sink along with the original arguments.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.LocationSource;
import fenronor.pd.service.api.userstate.activity.UserStateActivityType;
import fenronor.pd.service.userstate.ActivityStateModel;
import fenronor.pd.service.userstate.EventSource;

import android.support.annotation.NonNull;

import java.util.ArrayList;

public final class RunningStateHandler extends BaseStateHandler {

    public RunningStateHandler(@NonNull EventDispatcher register, @NonNull StateUpdater sink, LocationSource locationSource) {
        super(register, sink, locationSource);
        ArrayList<EventSource> sources = new ArrayList<EventSource>();
        sources.add(EventSource.RUNNING);
        registerSources(sources);
    }

    @Override
    public final void onEvent(EventSource source, Object... arguments) {

        long tmstp = System.currentTimeMillis();

        float probability = 0;
        // Adding 0.0f leaves the value unchanged; a null or empty arguments array, or a non-Float
        // first argument, throws.
        probability += (float) arguments[0] + (0.0f);

        ActivityStateModel state = new ActivityStateModel(tmstp, probability, UserStateActivityType.RUNNING);

        this.eventSink.onStateUpdate(state, arguments);
    }

}
