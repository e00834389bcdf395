/*
 * Builds the TimedState subclass that matches a MetaStateEvent. Each new state gets the shared
 * persister, location source and alarm scheduler, this factory and the given start time.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.LocationSource;
import fenronor.pd.service.api.metastate.MetaState;
import fenronor.pd.service.metastate.MetaStateEvent;

public final class StateFactory {

  LocationSource locationSource;
  MetaStatePersister persister;
  AlarmScheduler scheduler;

    public StateFactory(MetaStatePersister persister, LocationSource locationSource, AlarmScheduler scheduler) {
        this.persister = persister;
        this.locationSource = locationSource;
        this.scheduler = scheduler;
    }

  /**
   * Events a, c, d, e and b map to driving, cycling, walking, running and idle states. Any other
   * confident event maps to UnknownState. For example, event d with confidence and startTime 5000
   * yields a WalkingState for MetaState.WALKING starting at 5000.
   */
  public final TimedState createState(MetaStateEvent type, long startTime) {
    TimedState state = null;
    // Events without confidence skip every branch, so the method returns null and callers must
    // handle that.
    if (type.hasConfidence()) {
      if (type.equals(MetaStateEvent.a)) {
        state = new DrivingState(this.persister, this.locationSource, this.scheduler, this, MetaState.DRIVING, startTime);
      } else if (type.equals(MetaStateEvent.c)) {
        state = new CyclingState(this.persister, this.locationSource, this.scheduler, this, MetaState.CYCLING, startTime);
      } else if (type.equals(MetaStateEvent.d)) {
        state = new WalkingState(this.persister, this.locationSource, this.scheduler, this, MetaState.WALKING, startTime);
      } else if (type.equals(MetaStateEvent.e)) {
        state = new RunningState(this.persister, this.locationSource, this.scheduler, this, MetaState.RUNNING, startTime);
      } else if (type.equals(MetaStateEvent.b)) {
        state = new IdleState(this.persister, this.locationSource, this.scheduler, this, MetaState.IDLE, startTime);
      } else {
        state = new UnknownState(this.persister, this.locationSource, this.scheduler, this, MetaState.UNKNOWN, startTime);
      }
    }
    return state;
  }
}
