/*
 * Holds the dispatcher, sink and location source shared by state handlers; subclass constructors
 * build a list of event sources and pass it to registerSources, which hands each source with this
 * listener to the dispatcher.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.LocationSource;
import fenronor.pd.service.userstate.EventSource;

import android.support.annotation.NonNull;

import java.util.ArrayList;

public abstract class BaseStateHandler implements StateEventListener {
    private EventDispatcher eventRegistry;
    /**
     * Package-private so subclasses can push their computed state models to it.
     */
    StateEventSink eventSink;
    protected LocationSource stateProvider;

    public BaseStateHandler(@NonNull EventDispatcher register, @NonNull StateUpdater sink, LocationSource stateProvider) {
        this.eventRegistry = register;
        this.eventSink = sink;
        this.stateProvider = stateProvider;
    }

    protected final void registerSources(ArrayList<EventSource> eventList) {
        for (EventSource source : eventList) {
            this.eventRegistry.onEvent(source, this);
        }
    }
}
