package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.metastate.MetaState;
import fenronor.pd.service.metastate.MetaStateEvent;

import android.content.Context;
import android.content.SharedPreferences;

public final class MetaStateStore {
  private MobilityService service;
  SharedPreferences prefs;
  StateFactory factory;

  public MetaStateStore(MobilityService service) {
    this.service = service;
    this.prefs = this.service.getSharedPreferences(MetaStateStore.decode(0, '\u54b6', 14).intern(), Context.MODE_PRIVATE);
  }

  public final MetaStateHandler loadState() {
    int metaStateOrdinal = MetaState.UNKNOWN.ordinal();
    int eventOrdinal = MetaStateEvent.g.ordinal();
    int lastStateOrdinal = MetaState.UNKNOWN.ordinal();
    long startTime = 0;
    long enteredAt = 0;
    long cooldownEnd = 0;
    boolean active = false;
    long deadline = -1;
    int sequence = 0;
    try {
      metaStateOrdinal = this.prefs.getInt(MetaStateStore.decode(14, '\u0000', 9).intern(), MetaState.UNKNOWN.ordinal());
      eventOrdinal = this.prefs.getInt(MetaStateStore.decode(23, '\u0000', 15).intern(), MetaStateEvent.g.ordinal());
      enteredAt = this.prefs.getLong(MetaStateStore.decode(38, '\u25b8', 15).intern(), 0);
      lastStateOrdinal = this.prefs.getInt(MetaStateStore.decode(53, '\uc928', 13).intern(), MetaState.UNKNOWN.ordinal());
      startTime = this.prefs.getLong(MetaStateStore.decode(66, '\u9e29', 9).intern(), 0);
      cooldownEnd = this.prefs.getLong(MetaStateStore.decode(75, '\u933e', 17).intern(), 0);
      active = this.prefs.getBoolean(MetaStateStore.decode(92, '\ua87e', 14).intern(), false);
      deadline = this.prefs.getLong(MetaStateStore.decode(106, '\u0000', 13).intern(), -1);
      sequence = this.prefs.getInt(MetaStateStore.decode(119, '\u35e5', 14).intern(), 0);
    } catch (ClassCastException e) {
      LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, MetaStateStore.decode(133, '\u0000', 10).intern(),
          MetaStateStore.decode(143, '\u0000', 37).intern(), e.getMessage());
      this.prefs.edit().clear().commit();
    }
    LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, MetaStateStore.decode(133, '\u0000', 10).intern(),
        MetaStateStore.decode(180, '\u9ec1', 21).intern(), MetaState.reverseOrdinal(metaStateOrdinal),
        MetaStateEvent.fromOrdinal(eventOrdinal), enteredAt, active, deadline);
    StateFactory stateFactory = this.factory;
    MetaState metaState = MetaState.reverseOrdinal(metaStateOrdinal);
    MetaStateEvent stateEvent = MetaStateEvent.fromOrdinal(eventOrdinal);
    if (metaState.equals(MetaState.DRIVING)) {
      TimedState state = new DrivingState(stateFactory.persister, stateFactory.locationSource, stateFactory.scheduler,
          stateFactory, MetaState.DRIVING, startTime);
      state.restore(stateEvent, enteredAt, MetaState.reverseOrdinal(lastStateOrdinal), active, deadline, sequence, cooldownEnd);
      return (MetaStateHandler) state;
    } else if (metaState.equals(MetaState.CYCLING)) {
      TimedState cyclingState = new CyclingState(stateFactory.persister, stateFactory.locationSource, stateFactory.scheduler,
          stateFactory, MetaState.CYCLING, startTime);
      cyclingState.restore(stateEvent, enteredAt, MetaState.reverseOrdinal(lastStateOrdinal), active, deadline, sequence, cooldownEnd);
      return (MetaStateHandler) cyclingState;
    } else if (metaState.equals(MetaState.WALKING)) {
      TimedState walkingState = new WalkingState(stateFactory.persister, stateFactory.locationSource,
          stateFactory.scheduler, stateFactory, MetaState.WALKING, startTime);
      walkingState.restore(stateEvent, enteredAt, MetaState.reverseOrdinal(lastStateOrdinal), active, deadline, sequence, cooldownEnd);
      return (MetaStateHandler) walkingState;
    } else if (metaState.equals(MetaState.RUNNING)) {
      TimedState runningState = new RunningState(stateFactory.persister, stateFactory.locationSource,
          stateFactory.scheduler, stateFactory, MetaState.RUNNING, startTime);
      runningState.restore(stateEvent, enteredAt, MetaState.reverseOrdinal(lastStateOrdinal), active, deadline, sequence, cooldownEnd);
      return (MetaStateHandler) runningState;
    } else if (metaState.equals(MetaState.IDLE)) {
      TimedState idle = new IdleState(stateFactory.persister,
          stateFactory.locationSource, stateFactory.scheduler, stateFactory, MetaState.IDLE, startTime);
      idle.restore(stateEvent, enteredAt, MetaState.reverseOrdinal(lastStateOrdinal), active, deadline, sequence, cooldownEnd);
      return (MetaStateHandler) idle;
    } else {
      TimedState unknownState = new UnknownState(stateFactory.persister, stateFactory.locationSource, stateFactory.scheduler, stateFactory, MetaState.UNKNOWN, startTime);
      unknownState.restore(stateEvent, enteredAt, MetaState.reverseOrdinal(lastStateOrdinal), active, deadline, sequence, cooldownEnd);
      return (MetaStateHandler) unknownState;
    }
  }

  private static char[] decodeTable = new char[0];
  private static long decodeSeed = 7010564079851610035L;

  // Decodes an obfuscated string constant from the table.
  static String decode(int startIndex, char codeOffset, int length) {
    char[] decodedChars = new char[length];
    int i = 0;

    while (true) {
      switch (i < length ? 0 : 1) {
        case 1:
          return new String(decodedChars);
        default:
          decodedChars[i] = (char) (decodeTable[startIndex + i] ^ i * decodeSeed ^ codeOffset);
          i++;
      }
    }
  }
}
