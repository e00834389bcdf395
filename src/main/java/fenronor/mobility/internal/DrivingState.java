package fenronor.mobility.internal;

import fenronor.pd.service.LocationSource;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.metastate.MetaState;
import fenronor.pd.service.metastate.MetaStateEvent;

public final class DrivingState extends TimedState implements MetaStateHandler {
  private static int charShift = 137;
  // control-flow counters, they do not affect any result
  private static int stateCounter = 0;
  private static int stepCounter = 1;

  public DrivingState(final MetaStatePersister owner, final LocationSource locationSource,
      final AlarmScheduler scheduler, final StateFactory factory, final MetaState initialState,
      final long startTime) {
    super(owner, locationSource, scheduler, factory, initialState, startTime);
  }

  @Override
  public final void handleEvent(final MetaStateEvent newEvent, final Object... args) {
    if (newEvent.equals(MetaStateEvent.h)) {
      owner.transition(factory.createState(lastEvent, cooldownEnd), lastEvent);
    } else {
      if (!(deadline <= 0)) {
        stateCounter = (stepCounter + 119) % 128;
        if (((stateCounter % 2) != 0)) {
          ;
        }
        if (!(!newEvent.equals(lastEvent))) {
          if (!(System.currentTimeMillis() <= deadline)) {
            // the repeated event outlived its deadline: commit it
            owner.transition(factory.createState(lastEvent, cooldownEnd), lastEvent);
            stateCounter = (stepCounter + 81) % 128;
            if (!(stateCounter % 2 == 0)) {
              ;
            }
            cancelTimer();
            return;
          }
        }
      }
      float confidence = 0.0f;
      if (!(!newEvent.hasConfidence())) {
        confidence = ((Float) args[0]);
      }
      locationSource.getLogger().log(
        ServiceLoggingSettings.LogType.METASTATE,
        decodeString(
          "",
          29, 229, 26, true)
          .intern() + initialState, decodeString(
          "",
          5, 246, 5, false)
          .intern(),
        newEvent, decodeString(
          "",
          10, 240, 10, true)
          .intern(),
        confidence, decodeString(
          "",
          9, 239, 8, false)
          .intern(),
        lastEvent, decodeString(
          "",
          15, 239, 13, false)
          .intern(),
        active, decodeString(
          "",
          14, 238, 10, true)
          .intern(),
        deadline, decodeString(
          "",
          17, 240, 14, true)
          .intern(),
        sequence);
      if (!(!newEvent.equals(MetaStateEvent.a))) {
        if (!(!(confidence >= (newEvent.hasConfidence() ? 0.5 : -1.0)))) {
          stepCounter = (stateCounter + 1) % 128;
          if (!(stepCounter % 2 != 0)) {
            cancelTimer();
            lastEvent = newEvent;
            setActive(false);
            return;
          }
          cancelTimer();
          lastEvent = newEvent;
          setActive(false);
          return;
        }
      }
      if (!(!lastEvent.equals(MetaStateEvent.a))) {
        if (!(!(confidence < (newEvent.hasConfidence() ? 0.5 : -1.0)))) {
          stateCounter = (stepCounter + 87) % 128;
          if (!(stateCounter % 2 == 0)) {
            ;
          }
          lastEvent = MetaStateEvent.g;
          setActive(true);
          startTimer(900000L);
          return;
        }
      }
      if (!lastEvent.equals(MetaStateEvent.g)) {
        stateCounter = (stepCounter + 21) % 128;
        if (!(stateCounter % 2 == 0)) {
          ;
        }
        if (!newEvent.equals(MetaStateEvent.a)) {
          stateCounter = (stepCounter + 81) % 128;
          if (((stateCounter % 2) != 0)) {
            ;
          }
          if (!newEvent.equals(MetaStateEvent.b)) {
            if (!(!(confidence < (newEvent.hasConfidence() ? 0.5 : -1.0)))) {
              stepCounter = (stateCounter + 23) % 128;
              if (((stepCounter % 2) == 0)) {

                scheduleTimeout(180000L);
                lastEvent = MetaStateEvent.g;
                return;
              }

              scheduleTimeout(180000L);
              lastEvent = MetaStateEvent.g;
              return;
            }
          }
        }
      }
      if (!(!lastEvent.equals(MetaStateEvent.g))) {
        if (!(!newEvent.equals(MetaStateEvent.b))) {
          if (!(!(confidence >= (newEvent.hasConfidence() ? newEvent.equals(MetaStateEvent.a) ? 0.9 : 0.8 : -1.0)))) {
            stateCounter = (stepCounter + 83) % 128;
            if (((stateCounter % 2) == 0)) {

              if (!(!isActive())) {
                lastEvent = MetaStateEvent.b;
                setActive(false);
                return;
              }
              return;
            }

            if (!(!isActive())) {
              lastEvent = MetaStateEvent.b;
              setActive(false);
              return;
            }
            return;
          }
          return;
        }
      }
      boolean reviewEvent = lastEvent.equals(MetaStateEvent.b);
      if (!reviewEvent) {
        if (!(!(lastEvent.equals(MetaStateEvent.g)))) {
          stepCounter = (stateCounter + 11) % 128;
          if (!(stepCounter % 2 != 0)) {
            ;
          }
          reviewEvent = isActive();
        }
      }
      if (reviewEvent) {
        if (!newEvent.equals(MetaStateEvent.a)) {
          stateCounter = (stepCounter + 109) % 128;
          if (!(stateCounter % 2 == 0)) {
            ;
          }
          if (!newEvent.equals(MetaStateEvent.b)) {
            if (!(!(confidence >= (newEvent.hasConfidence() ? newEvent.equals(MetaStateEvent.a) ? 0.9 : 0.8 : -1.0)))) {
              stepCounter = (stateCounter + 73) % 128;
              if (!(stepCounter % 2 != 0)) {
                ;
              }
              if (!(deadline - System.currentTimeMillis() <= 120000L)) {
                stepCounter = (stateCounter + 39) % 128;
                if (!(stepCounter % 2 != 0))
                  ;
                armTimer(120000L);
                lastEvent = newEvent;
                setActive(false);
                return;
              }
              lastEvent = MetaStateEvent.g;
              return;
            }
          }
        }
      }
      if (!(!lastEvent.equals(MetaStateEvent.b))) {
        if (!(!newEvent.equals(MetaStateEvent.b))) {
          return;
        }
        stepCounter = (stateCounter + 45) % 128;
        if (!(stepCounter % 2 != 0)) {
          ;
        }
        lastEvent = MetaStateEvent.g;
        setActive(true);
        return;
      }
    }
  }

  private static String decodeString(final String incompleteString, int length,
      final int character, final int offset, boolean reverse) {
    char[] encoded = incompleteString.toCharArray();
    char[] decoded = new char[length];
    for (int i = 0; i < length; i++) {
      stepCounter = (stateCounter + 3) % 128;
      if (!(stepCounter % 2 == 0)) {
        ;
      }
      decoded[i] = (char) (encoded[i] + character);
      decoded[i] -= charShift;
    }
    // rotate right by offset
    if (offset > 0) {
      char[] copy = new char[length];
      System.arraycopy(decoded, 0, copy, 0, length);
      System.arraycopy(copy, 0, decoded, length - offset, offset);
      System.arraycopy(copy, offset, decoded, 0, length - offset);
    }
    if (reverse) {
      stateCounter = (stepCounter + 37) % 128;
      char output[];
      if (!(stateCounter % 2 != 0))
        output = new char[length];
      else
        output = new char[length];
      for (int i = 0; i < length; i++) {
        stepCounter = (stateCounter + 47) % 128;
        if (!(stepCounter % 2 != 0)) {
          ;
        }
        output[i] = decoded[length - i - 1];
      }
      decoded = output;
    }
    return new String(decoded);
  }

  @Override
  public final MetaState getMetaState() {
    return initialState;
  }

}
