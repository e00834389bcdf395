/*
 * Governs a running meta-state and when it hands over to the next state. Event e with enough
 * confidence pauses it, and a later weak event reactivates it under g with a 300000 ms timer. Weak
 * events outside g schedule a 180000 ms timeout and move to g. From b, or from g while active, a
 * confident event arms a 240000 or 120000 ms timer, unless the current deadline is already at
 * least that close. The h path and logging are the same as in IdleState, and getMetaState returns
 * the state given at construction.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.LocationSource;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.metastate.MetaState;
import fenronor.pd.service.metastate.MetaStateEvent;

public final class RunningState extends TimedState implements MetaStateHandler {

  public RunningState(MetaStatePersister persister,
                             LocationSource locationSource,
                             AlarmScheduler scheduler, 
                             StateFactory factory, 
                             MetaState initialState, 
                             long startTime) {
    super(persister, locationSource, scheduler, factory, initialState, startTime);
  }

  @Override
  public final void handleEvent(MetaStateEvent event, Object... eventData) {
    // An alarm, or a repeat of the last event after the deadline, hands over to the next state
    if (!event.equals(MetaStateEvent.h)
        && (deadline <= 0 || !event.equals(lastEvent) || System.currentTimeMillis() <= deadline)) {
      // When the event carries confidence, eventData[0] must be a Float; otherwise confidence is
      // 0, which meets the -1.0 threshold.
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
          sequence);

      // Event e with confidence of at least 0.5 cancels the timer, records e and deactivates the
      // state.
      if (event.equals(MetaStateEvent.e)
          && confidence >= (event.hasConfidence() ? 0.5 : -1.0)) {
        cancelTimer();
        lastEvent = event;
        setActive(false);
        return;
      }
      // After e, any event below 0.5 reactivates the state under g with a 300000 ms timer.
      if (lastEvent.equals(MetaStateEvent.e)
          && confidence < (event.hasConfidence() ? 0.5 : -1.0)) {
        lastEvent = MetaStateEvent.g;
        setActive(true);
        startTimer(300000L);
        return;
      }
      // This only applies when lastEvent is not g and the event is neither a nor b. The event
      // triggers it if its confidence is under 0.5, or if it follows a and falls under 0.8. For
      // example, such an event at 0.7 after a schedules the 180000 ms timeout and moves to g.
      if (!lastEvent.equals(MetaStateEvent.g)
          && !event.equals(MetaStateEvent.a)
          && !event.equals(MetaStateEvent.b)
          && (confidence < (event.hasConfidence() ? 0.5 : -1.0)
              || (lastEvent.equals(MetaStateEvent.a)
                  && confidence < (event.hasConfidence()
                      ? (event.equals(MetaStateEvent.a) ? 0.9 : 0.8) : -1.0)))) {
        scheduleTimeout(180000L);
        lastEvent = MetaStateEvent.g;
        return;
      }
      // In g, a b at 0.8 or above records b and deactivates, but only while active; a weak b, or a
      // b that arrives while inactive, is ignored.
      if (lastEvent.equals(MetaStateEvent.g) && event.equals(MetaStateEvent.b)) {
        if (!(confidence >= (event.hasConfidence()
            ? (event.equals(MetaStateEvent.a) ? 0.9 : 0.8) : -1.0))) {
          return;
        }
        if (!isActive()) {
          return;
        }
        lastEvent = MetaStateEvent.b;
        setActive(false);
        return;
      }
      // From b, or from an active g, a confident event other than e or b may arm a new timer.
      if (lastEvent.equals(MetaStateEvent.b)
          || (lastEvent.equals(MetaStateEvent.g) && isActive())) {
        if (!event.equals(MetaStateEvent.e)
            && !event.equals(MetaStateEvent.b)
            && confidence >= (event.hasConfidence()
                ? (event.equals(MetaStateEvent.a) ? 0.9 : 0.8) : -1.0)) {
          if (event.equals(MetaStateEvent.a)) {
            // A deadline 240000 ms or less away keeps the timer and drops lastEvent to g; a
            // deadline of 0 or already past also counts as near, because the difference is
            // negative. For example, 200000 ms left means no rearm.
            if (deadline - System.currentTimeMillis() <= 240000L) {
              lastEvent = MetaStateEvent.g;
              return;
            }
            armTimer(240000L);
            lastEvent = event;
            setActive(false);
            return;
          } else {
            // The same rule with a 120000 ms window for events other than a; 150000 ms left rearms
            // for 120000 ms.
            if (deadline - System.currentTimeMillis() <= 120000L) {
              lastEvent = MetaStateEvent.g;
              return;
            }
            armTimer(120000L);
            lastEvent = event;
            setActive(false);
            return;
          }
        }
      }
      // Any other non-b event that arrives while lastEvent is b reverts to g and reactivates the
      // state.
      if (lastEvent.equals(MetaStateEvent.b) && !event.equals(MetaStateEvent.b)) {
        lastEvent = MetaStateEvent.g;
        setActive(true);
      }
      return;
    }
    // The next state is built from lastEvent; cancelTimer is skipped when the trigger was event h.
    owner.transition(factory.createState(lastEvent, cooldownEnd), lastEvent);
    if (!event.equals(MetaStateEvent.h)) {
      cancelTimer();
    }
  }

  private static String decodeString(String enc) {
    char[] b = enc.toCharArray();
    // The first char is the key. Each remaining char is XORed with key times its index and with
    // stringKey, cut to 16 bits, so the result is one char shorter than the input.
    char k = b[0];
    char[] s = new char[b.length - 1];
    for (int i = 1; i < b.length; i++) {
      s[i - 1] = (char) (b[i] ^ k * i ^ stringKey);
    }
    return new String(s);
  }

  private static long stringKey = -531380851699008717L;
  @Override
  public final MetaState getMetaState() {
    return initialState;
  }
}
