/*
 * Keeps, per event source, an ordered list of state handlers and fans each dispatched event out to
 * them. The constructor builds the eight handlers, handing each this dispatcher so they can
 * register through onEvent; dispatch then calls every listener registered for the event's source
 * in registration order.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.LocationSource;
import fenronor.pd.service.userstate.EventSource;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class EventDispatcher implements EventListener
{
    /**
     * Set by its field initializer before the constructor body runs, so it is ready for
     * registrations made while the handlers are built.
     */
    private MultiValueMap<EventSource, StateEventListener> listenersBySource = new MultiValueMap<>();

    private LocationSource service;

    private StateUpdater stateEvaluator;

    /**
     * Holds the created handlers so they stay referenced for the dispatcher's lifetime.
     */
    private ArrayList handlers = new ArrayList();

    public EventDispatcher(StateUpdater stateEvaluator, LocationSource service) {
        this.stateEvaluator = stateEvaluator;
        this.service = service;

        handlers.add(new DrivingStateHandler(this, stateEvaluator, service));
        handlers.add(new WalkingEventHandler(this, stateEvaluator, service));
        handlers.add(new RunningStateHandler(this, stateEvaluator, service));
        handlers.add(new CyclingStateHandler(this, stateEvaluator, service));
        handlers.add(new AsleepStateHandler(this, stateEvaluator, service));

        handlers.add(new HomeStateHandler(this, stateEvaluator, service));
        handlers.add(new OfficeStateHandler(this, stateEvaluator, service));

        handlers.add(new PoiStateHandler(this, stateEvaluator, service));
    }

    @Override
    public final void onEvent(EventSource source, BaseStateHandler listener) {
        final List<StateEventListener> listeners = listenersBySource.map.get(source);
        // A listener already in the source's list is not added again.
        if(listeners == null || !listeners.contains(listener)) {
            List<StateEventListener> sourceListeners = listenersBySource.map.get(source);
            if (sourceListeners == null) {
                sourceListeners = new LinkedList<>();
                listenersBySource.map.put(source, sourceListeners);
            }
            sourceListeners.add(listener);
        }
    }

    public final void dispatch(EventSource event, Object... attachments) {
        final List<StateEventListener> listeners = listenersBySource.map.get(event);
        // Events with no registered listener are dropped silently. A listener that registers while
        // being called changes the list under iteration and makes the loop throw.
        if (listeners == null) { return; }
        for (StateEventListener listener : listeners) {
            listener.onEvent(event, attachments);
        }
    }
}
