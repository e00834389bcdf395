/*
 * Decides when an idle meta-state hands control to the next state. handleEvent keeps the previous
 * event in lastEvent and starts, arms or cancels the inherited timer. It calls owner.transition
 * with a factory-built state in three cases: an alarm arrives, a repeated event comes after the
 * deadline, or confidence falls below a threshold. Thresholds are 0.5, 0.8 or 0.9 depending on the
 * event, and events without confidence use 0 against -1.0, so they meet every threshold. Every
 * handled event is logged at META_STATE level with the current fields.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.LocationSource;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.metastate.MetaState;
import fenronor.pd.service.metastate.MetaStateEvent;

public final class IdleState extends TimedState implements MetaStateHandler {

  public IdleState(MetaStatePersister persister, 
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
      // When the event carries confidence, eventData[0] must be a Float; other events use 0.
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

      // Event b with confidence of at least 0.5 stops the timer and marks the state inactive,
      // leaving lastEvent as b for the next call.
      if (event.equals(MetaStateEvent.b)
          && confidence >= (event.hasConfidence() ? 0.5 : -1.0)) {
        cancelTimer();
        lastEvent = event;
        setActive(false);
        return;
      }
      // Leaving b starts a 180000 ms timer and sets lastEvent to g, so the g branch just below
      // handles this same event at once.
      if (lastEvent.equals(MetaStateEvent.b) && !event.equals(MetaStateEvent.b)) {
        startTimer(180000L);
        lastEvent = MetaStateEvent.g;
      }
      if (lastEvent.equals(MetaStateEvent.g) && !event.equals(MetaStateEvent.b)) {
        // Under g, event a needs 0.9 and other events need 0.8, so event a at 0.85 returns without
        // arming a timer.
        if (!(confidence >= (event.hasConfidence()
            ? (event.equals(MetaStateEvent.a) ? 0.9 : 0.8) : -1.0))) {
          return;
        }
        if (event.equals(MetaStateEvent.a)) {
          // Event a arms 240000 ms and other events arm 120000 ms, and the event becomes
          // lastEvent.
          armTimer(240000L);
        } else {
          armTimer(120000L);
        }
        lastEvent = event;
        return;
      }
      // After a, a drop below the threshold cancels the timer and moves to a state built for g,
      // bounded by cooldownEnd.
      if (lastEvent.equals(MetaStateEvent.a)
          && confidence < (event.hasConfidence()
              ? (event.equals(MetaStateEvent.a) ? 0.9 : 0.8) : -1.0)) {
        cancelTimer();
        owner.transition(factory.createState(MetaStateEvent.g, cooldownEnd), MetaStateEvent.g);
        return;
      }
      // A weak b that arrives while lastEvent is b, or any case still left under g, waits for the
      // next event.
      if (lastEvent.equals(MetaStateEvent.b) || lastEvent.equals(MetaStateEvent.g)) {
        return;
      }
      // For any other previous event, confidence under 0.5 leaves for g.
      if (confidence < (event.hasConfidence() ? 0.5 : -1.0)) {
        cancelTimer();
        owner.transition(factory.createState(MetaStateEvent.g, cooldownEnd), MetaStateEvent.g);
      }
      return;
    }
    // Alarm or expired repeat: the factory builds the next state from lastEvent, and the timer is
    // cancelled only when the trigger was not event h.
    owner.transition(factory.createState(lastEvent, cooldownEnd), lastEvent);
    if (!event.equals(MetaStateEvent.h)) {
      cancelTimer();
    }
  }

  private static String decodeString(String enc) {
    char[] b = enc.toCharArray();
    char[] s = BitPermutation.permute(stringKey, b);
    // The input is permuted with stringKey, then each char from index 4 on is XORed with one of
    // the first four chars and with its offset times stringKey. The first four chars are dropped
    // from the result.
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
