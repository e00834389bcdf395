/*
 * Callback each handler implements to receive an event source with its untyped parameters.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.userstate.EventSource;

public interface StateEventListener {
    void onEvent(EventSource eventSource, Object... params);
}
