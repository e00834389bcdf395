/*
 * Tracks the current movement meta state and broadcasts its changes. The constructor builds a
 * store, alarm scheduler, broadcaster, persister and state factory, then loads the saved state
 * into the persister as its current state. dispatchEvent hands each event to that current state
 * object, and getMetaState reads from the same object. The persister is given the inner listener,
 * whose onTransition logs each transition and broadcasts MetaStateData for each side of it that is
 * neither UNKNOWN nor IDLE.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.LocationSource;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.metastate.MetaState;
import fenronor.pd.service.api.metastate.MetaStateData;
import fenronor.pd.service.metastate.MetaStateEvent;

import android.content.Intent;

public final class MetaStateManager {
  private StateChangeListener listener;
  private MetaStateStore stateStore;
  public AlarmScheduler scheduler;
  private MetaStatePersister persister;
  private ServiceWrapper broadcaster;

  /**
   * Receives the state being left and the state being entered, and turns them into at most two
   * broadcasts.
   */
  final class StateChangeListener implements MetaStatePersister.StateListener {
    private static int[] cipherKey = {};

    @Override
    public final void onTransition(TimedState fromState, TimedState toState) {
      // Stays 0 unless both timestamps are positive. For example, startTime 1000 and scheduledAt
      // 4000 give 3000, the time spent in the state being left.
      long elapseRealtime = 0;
      if (fromState.scheduledAt > 0) {
        if (fromState.startTime > 0) {
          elapseRealtime = fromState.scheduledAt - fromState.startTime;
        }
      }

      LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decodeLabel(new int[]{}, 29).intern(),
          decodeLabel(new int[]{}, 8).intern(), elapseRealtime, decodeLabel(new int[]{}, 14).intern(), fromState.getInitialState(),
          decodeLabel(new int[]{}, 9).intern(), toState.getInitialState(), decodeLabel(new int[]{}, 16).intern(), fromState.scheduledAt, decodeLabel(new int[]{}, 17).intern(), fromState.startTime);

      // The state being left is reported with its elapsed time, its scheduledAt as timestamp and
      // the flag false.
      if (!fromState.getInitialState().equals(MetaState.UNKNOWN) && !fromState.getInitialState().equals(MetaState.IDLE)) {
        broadcastStateData(new MetaStateData(fromState.getInitialState(), elapseRealtime, fromState.scheduledAt, false));
      }

      // The state being entered is reported with zero elapsed time, its own startTime and the flag
      // true, so one transition can send two intents in this order.
      if (!toState.getInitialState().equals(MetaState.UNKNOWN) && !toState.getInitialState().equals(MetaState.IDLE)) {
        broadcastStateData(new MetaStateData(toState.getInitialState(), 0, toState.startTime, true));
      }
    }

    // Decodes an obfuscated string constant, two ints (four chars) per block.
    private static String decodeLabel(int[] data, int length) {
      char[] block = new char[4];
      char[] decoded = new char[data.length << 1];
      int[] key = cipherKey.clone();
      int i = 0;
      while (true) {
        switch (i < data.length ? 47 : 83) {
          case 83:
            return new String(decoded, 0, length);
          default:
            block[0] = (char) (data[i] >>> 16);
            block[1] = (char) data[i];
            block[2] = (char) (data[i + 1] >>> 16);
            block[3] = (char) data[i + 1];
            BlockCipher.encryptBlock(block, key);
            decoded[i << 1] = block[0];
            decoded[(i << 1) + 1] = block[1];
            decoded[(i << 1) + 2] = block[2];
            decoded[(i << 1) + 3] = block[3];
            i += 2;
            continue;
        }
      }
    }
  }

  /**
   * Puts the data into a single intent extra and sends it through the service held by the wrapper
   * built in the constructor.
   */
  private void broadcastStateData(MetaStateData data) {
    LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decode("").intern(), data.getMetaState());
    Intent intent = new Intent(ServiceWrapper.decode('\u9541', "", "", "", -1825558485).intern());
    intent.putExtra(ServiceWrapper.decode('\0', "", "", "", 1793532855).intern(), data);
    this.broadcaster.service.sendBroadcast(intent);
  }

  /**
   * The cast requires persister.current to implement MetaStateHandler. Otherwise this throws
   * ClassCastException. States produced by loadState meet this because they are returned as
   * MetaStateHandler.
   */
  public final void dispatchEvent(MetaStateEvent event, Object... args) {
    LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decode("").intern(), event);

        ((MetaStateHandler) this.persister.current).handleEvent(event, args);
  }

  public final MetaState getMetaState() {
    return ((MetaStateHandler) this.persister.current).getMetaState();
  }

  /**
   * Order matters here. The store's factory must be set before loadState runs, because loadState
   * builds states from the factory's persister, location source and scheduler.
   */
  public MetaStateManager(MobilityService service, LocationSource locationSource) {
      this.listener = new StateChangeListener();
    this.stateStore = new MetaStateStore(service);
      this.scheduler = new AlarmScheduler(service);
      this.broadcaster = new ServiceWrapper(service);

    this.stateStore = new MetaStateStore(service);
      this.persister = new MetaStatePersister(this.listener, this.stateStore);
      this.stateFactory = new StateFactory(this.persister, locationSource, this.scheduler);
      this.stateHolder = new Empty();
    // Without this assignment, loadState would read fields of a null factory and fail.
    this.stateStore.factory = this.stateFactory;
    // loadState always returns a state. If the saved ordinal matches none of the listed states, it
    // falls back to UnknownState, so current is never null after construction.
    this.persister.current = (TimedState) this.persister.store.loadState();
  }

  private StateFactory stateFactory;
  private Empty stateHolder;

  private static char[] keyChars = new char[0];
  private static int keyOffset = 261;
  private static boolean useAltDecode = true;

  private static boolean debugFlag = true;

  // Decodes an obfuscated string constant through the character table.
  private static String decode(String encodedText) {
    try {
      byte[] encoded = encodedText.getBytes("");
      char[] table = keyChars;
      int offset = keyOffset;

      String result;
      int len, i;
      char[] decoded;

      switch (useAltDecode ? 1 : 0) {
        case 1:
          len = encoded.length;
          decoded = new char[len];
          i = 0;

          while (true) {
            switch (i < len ? 1 : 0) {
              case 1:
                decoded[i] = (char) (table[encoded[len - 1 - i] + 127] - offset);
                i++;
                continue;
              default:
                result = new String(decoded);
                return result;
            }
          }

        default:
          switch (debugFlag ? 0 : 1) {
            case 0:
              len = ((Object[]) null).length;
              decoded = new char[len];
              i = 0;

              while (true) {
                switch (i < len ? 1 : 0) {
                  case 1:
                    decoded[i] = (char) (table[((char[]) null)[len - 1 - i] - 127] - offset);
                    i++;
                    continue;
                  default:
                    result = new String(decoded);
                    return result;
                }
              }

            default:
              len = ((Object[]) null).length;
              decoded = new char[len];
              i = 0;

              while (true) {
                switch (i < len ? 0 : 1) {
                  case 0:
                    decoded[i] = (char) (table[((int[]) null)[len - 1 - i] - 127] - offset);
                    i++;
                    continue;
                  default:
                    result = new String(decoded);
                    return result;
                }
              }
          }
      }

    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * The unchecked cast to T lets any Throwable, checked ones included, leave decode without a
   * throws clause. The RuntimeException return type lets callers write throw rethrow(t), which
   * satisfies the compiler that the method ends.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }


}
