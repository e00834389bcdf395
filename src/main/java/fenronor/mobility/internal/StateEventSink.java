package fenronor.mobility.internal;

import fenronor.pd.service.userstate.StateModel;

public interface StateEventSink {
   void onStateUpdate(StateModel model, Object... args);
}
