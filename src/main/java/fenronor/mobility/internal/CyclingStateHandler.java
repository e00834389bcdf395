/*
 * Converts CYCLING events into a cycling activity model stamped with the current time and passes
 * it, with the raw attachments, to the shared sink.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.LocationSource;
import fenronor.pd.service.api.userstate.activity.UserStateActivityType;
import fenronor.pd.service.userstate.ActivityStateModel;
import fenronor.pd.service.userstate.EventSource;

import android.support.annotation.NonNull;

import java.util.ArrayList;

public final class CyclingStateHandler extends BaseStateHandler
{
    public CyclingStateHandler(@NonNull EventDispatcher dispatcher, @NonNull StateUpdater stateEvaluator, LocationSource service) {
        super(dispatcher, stateEvaluator, service);
        ArrayList list = new ArrayList();
        list.add(EventSource.CYCLING);
        registerSources(list);
    }

    @Override
    public final void onEvent(EventSource event, Object... attachments) {
        // The first attachment is used directly as the confidence and must be a boxed Float; an
        // empty array or a null value throws.
        final ActivityStateModel model = new ActivityStateModel(System.currentTimeMillis(), 0.f + (float)attachments[0], UserStateActivityType.CYCLING);
        eventSink.onStateUpdate(model, attachments);
    }
}
