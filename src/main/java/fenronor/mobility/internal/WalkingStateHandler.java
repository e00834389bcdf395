package fenronor.mobility.internal;

import fenronor.pd.service.LocationSource;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.metastate.MetaState;
import fenronor.pd.service.metastate.MetaStateEvent;

public final class WalkingStateHandler extends TimedState implements MetaStateHandler {

  public WalkingStateHandler(MetaStatePersister persister, 
                              LocationSource locationSource, 
                              AlarmScheduler scheduler,
                              StateFactory owner, 
                              MetaState initialState, 
                              long reactivateDeadline) {
    super(persister, locationSource, scheduler, owner, initialState, reactivateDeadline);
  }

  @Override
  public final void handleEvent(MetaStateEvent event, Object... eventData) {
    // An alarm, or a repeat of the last event after the deadline, hands over to the next state
    if (!event.equals(MetaStateEvent.ALARM)
        && (deadline <= 0 || !event.equals(lastEvent) || System.currentTimeMillis() <= deadline)) {
      float confidence = event.hasConfidence() ? (Float) eventData[0] : 0;
      locationSource.getLogger().log(ServiceLoggingSettings.LogType.META_STATE,
          decodeString("").intern() + initialState, 
          decodeString("").intern(), 
          event, 
          decodeString("").intern(), 
          confidence,
          decodeString("").intern(), 
          lastEvent, 
          decodeString("").intern(), 
          active,
          decodeString("").intern(), 
          deadline,
          decodeString("").intern(), 
          retryCount);

      if (event.equals(MetaStateEvent.WALKING)
          && confidence >= (event.hasConfidence() ? 0.5 : -1.0)) {
        cancelTimer();
        lastEvent = event;
        setActive(false);
        return;
      }
      if (lastEvent.equals(MetaStateEvent.WALKING) && !event.equals(MetaStateEvent.WALKING)) {
        startTimer(180000L);
        lastEvent = MetaStateEvent.IDLE;
      }
      if (lastEvent.equals(MetaStateEvent.IDLE) && !event.equals(MetaStateEvent.WALKING)) {
        if (!(confidence >= (event.hasConfidence()
            ? (event.equals(MetaStateEvent.STILL) ? 0.9 : 0.8) : -1.0))) {
          return;
        }
        if (event.equals(MetaStateEvent.STILL)) {
          armTimer(240000L);
        } else {
          armTimer(120000L);
        }
        lastEvent = event;
        return;
      }
      if (lastEvent.equals(MetaStateEvent.STILL)
          && confidence < (event.hasConfidence()
              ? (event.equals(MetaStateEvent.STILL) ? 0.9 : 0.8) : -1.0)) {
        cancelTimer();
        owner.transition(BroadcastTask.stateFor(MetaStateEvent.IDLE, cooldownEnd), MetaStateEvent.IDLE);
      }
      if (lastEvent.equals(MetaStateEvent.WALKING) || lastEvent.equals(MetaStateEvent.IDLE)) {
        return;
      }
      if (confidence < (event.hasConfidence() ? 0.5 : -1.0)) {
        cancelTimer();
        owner.transition(BroadcastTask.stateFor(MetaStateEvent.IDLE, cooldownEnd), MetaStateEvent.IDLE);
      }
      return;
    }
    owner.transition(BroadcastTask.stateFor(lastEvent, cooldownEnd), lastEvent);
    if (!event.equals(MetaStateEvent.ALARM)) {
      cancelTimer();
    }
  }

  private static String decodeString(String enc) {
    char[] b = enc.toCharArray();
    char[] s = StringKeyExpander.expand(stringKey, b);
    for (int i = 4; i < s.length; i++) {
      s[i] = (char) (s[i] ^ s[i % 4] ^ (i - 4) * stringKey);
    }
    return new String(s, 4, s.length - 4);
  }

  private static long stringKey = -1690078516589240234L;
  @Override
  public final MetaState getMetaState() {
    return initialState;
  }
}
