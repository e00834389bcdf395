/*
 * Turns ASLEEP and AWAKE events into one asleep-activity confidence model, stamped with the
 * current time, and hands it with the event's attachments to the shared sink.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.LocationSource;
import fenronor.pd.service.api.userstate.activity.UserStateActivityType;
import fenronor.pd.service.userstate.ActivityStateModel;
import fenronor.pd.service.userstate.EventSource;

import android.support.annotation.NonNull;

import java.util.ArrayList;

public final class AsleepStateHandler extends BaseStateHandler
{
    public AsleepStateHandler(@NonNull EventDispatcher dispatcher, @NonNull StateUpdater stateEvaluator, LocationSource service) {
        super(dispatcher, stateEvaluator, service);
        ArrayList list = new ArrayList();
        list.add(EventSource.ASLEEP);
        list.add(EventSource.AWAKE);
        registerSources(list);
    }

    @Override
    public final void onEvent(EventSource event, Object... attachments) {
        // Any other event leaves the confidence at 0. attachments[0] must be a boxed Float; an
        // empty array, a null or another type throws before any model is sent.
        float confidence = 0.f;
        if (event == EventSource.ASLEEP) {
            confidence += (float)attachments[0];
        } else if (event == EventSource.AWAKE) {
            // An AWAKE probability is inverted into asleep confidence, so 0.3 awake gives 0.7
            // asleep.
            confidence += (1.f - (float)attachments[0]);
        }
        final ActivityStateModel model = new ActivityStateModel(System.currentTimeMillis(), 0.f + confidence, UserStateActivityType.ASLEEP);
        eventSink.onStateUpdate(model, attachments);
    }
}
