package fenronor.mobility.internal;

import fenronor.pd.service.userstate.EventSource;

public interface EventListener {
   void onEvent(EventSource source, BaseStateHandler handler);
}
