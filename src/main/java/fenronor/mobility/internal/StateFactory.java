package fenronor.mobility.internal;

import fenronor.pd.service.LocationSource;
import fenronor.pd.service.api.metastate.MetaState;
import fenronor.pd.service.metastate.MetaStateEvent;

public final class StateFactory {

  LocationSource outerService;
  MetaStatePersister stateMachine;
  AlarmScheduler bridge;

    public StateFactory(MetaStatePersister stateMachine2, LocationSource serviceSettings, AlarmScheduler service) {
        this.stateMachine = stateMachine2;
        this.outerService = serviceSettings;
        this.bridge = service;
    }

  public final TimedState createState(MetaStateEvent type, long startTime) {
    TimedState state = null;
    if (type.hasConfidence()) {
      if (type.equals(MetaStateEvent.a)) {
        state = new MetaStateMachine2(this.stateMachine, this.outerService, this.bridge, this, MetaState.DRIVING, startTime);
      } else if (type.equals(MetaStateEvent.c)) {
        state = new MetaStateMachine(this.stateMachine, this.outerService, this.bridge, this, MetaState.CYCLING, startTime);
      } else if (type.equals(MetaStateEvent.d)) {
        state = new WalkingState(this.stateMachine, this.outerService, this.bridge, this, MetaState.WALKING, startTime);
      } else if (type.equals(MetaStateEvent.e)) {
        state = new DrivingStateHandler(this.stateMachine, this.outerService, this.bridge, this, MetaState.RUNNING, startTime);
      } else if (type.equals(MetaStateEvent.b)) {
        state = new WalkingStateHandler(this.stateMachine, this.outerService, this.bridge, this, MetaState.IDLE, startTime);
      } else {
        state = new MetaStateMachine3(this.stateMachine, this.outerService, this.bridge, this, MetaState.UNKNOWN, startTime);
      }
    }
    return state;
  }
}
