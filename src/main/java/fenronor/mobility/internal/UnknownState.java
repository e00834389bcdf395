/*
 * Handles meta-state events while the state is unknown, using per-event confidence thresholds and
 * a timer to choose which event to hand over on. A non-h event that passes through is logged and
 * may update lastEvent and the timer. Event h, or a repeat of the last event after cooldownEnd has
 * passed, makes the factory build the next state from lastEvent, and the owner transitions to it.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.LocationSource;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.metastate.MetaState;
import fenronor.pd.service.metastate.MetaStateEvent;

public final class UnknownState extends TimedState implements MetaStateHandler {
   private static char[] charTable = {};
   private static int mixCounter = 0;
   private static int mixState = 1;

   public UnknownState(
      MetaStatePersister persister,
      LocationSource locationSource,
      AlarmScheduler alarmScheduler,
      StateFactory stateFactory,
      MetaState state,
      long startTime
   ) {
      super(persister, locationSource, alarmScheduler, stateFactory, state, startTime);
   }

   @Override
   public final void handleEvent(MetaStateEvent event, Object... args) {
      // Event h skips the checks and goes straight to the transition; other events reach it only
      // through an expired cooldown.
      if (!event.equals(MetaStateEvent.h)) {
         mixState = (mixCounter + 89) % 128;
         boolean cooldownExpired = false;
         // The cooldown counts only when one is set (cooldownEnd above 0) and the same event
         // arrives again. A different event always runs the threshold logic.
         if (cooldownEnd > 0L && event.equals(this.lastEvent)) {
            mixState = (mixCounter + 105) % 128;
            cooldownExpired = System.currentTimeMillis() > cooldownEnd;
         }

         if (!cooldownExpired) {
            float confidence = 0.0F;
            if (event.hasConfidence()) {
               mixState = (mixCounter + 99) % 128;
               // For events with confidence, callers must pass a Float as the first argument;
               // other events keep confidence 0.
               confidence = (Float) args[0];
            }

            locationSource.getLogger().log(ServiceLoggingSettings.LogType.STATE,
                  decodeString(new int[]{}, "", true).intern() + initialState,
                  decodeString(new int[]{}, "", false).intern(), event,
                  decodeString(new int[]{}, "", true).intern(), confidence,
                  decodeString(new int[]{}, "", true).intern(), this.lastEvent,
                  decodeString(new int[]{}, "", false).intern(), this.active,
                  decodeString(new int[]{}, "", false).intern(), cooldownEnd,
                  decodeString(new int[]{}, "", true).intern(), sequence);

            if (this.lastEvent.equals(MetaStateEvent.a)) {
               mixCounter = (mixState + 41) % 128;
               // Thresholds are 0.9 for event a, 0.8 for other events with confidence, and -1.0
               // for events without. Example: lastEvent a and a new a at 0.85 falls below 0.9, so
               // the timer stops and lastEvent returns to g.
               if (confidence < (event.hasConfidence() ? event.equals(MetaStateEvent.a) ? 0.9 : 0.8 : -1.0)) {
                  cancelTimer();
                  this.lastEvent = MetaStateEvent.g;
                  return;
               }
            }

            if (this.lastEvent.equals(MetaStateEvent.g)) {
               // Events without confidence carry 0, which is never below -1.0, so from g they are
               // accepted at once. Event a arms 240000 ms (four minutes) and others arm 120000 ms.
               if (confidence >= (event.hasConfidence() ? event.equals(MetaStateEvent.a) ? 0.9 : 0.8 : -1.0)) {
                  mixCounter = (mixState + 5) % 128;
                  if (event.equals(MetaStateEvent.a)) {
                     armTimer(240000L);
                  } else {
                     armTimer(120000L);
                  }
                  this.lastEvent = event;
               }
            } else if (confidence < (event.hasConfidence() ? 0.5 : -1.0)) {
               mixCounter = (mixState + 21) % 128;
               cancelTimer();
               this.lastEvent = MetaStateEvent.g;
            }
            return;
         }
      }

      // Periodic tick or expired cooldown: hand over to the next state
      owner.transition(factory.createState(this.lastEvent, cooldownEnd), this.lastEvent);
      if (!event.equals(MetaStateEvent.h)) {
         cancelTimer();
      }
   }

   @Override
   public final MetaState getMetaState() {
      return initialState;
   }

   // Decodes an obfuscated string from the character table
   private static String decodeString(int[] params, String key, boolean reverse) {
      try {
         byte[] bytes = key.getBytes("");
         int offset = params[0];
         int length = params[1];
         int shift = params[2];
         int rotation = params[3];
         char[] table = charTable;
         char[] chars = new char[length];
         // params holds offset, length, shift and rotation in that order; the selected slice of
         // the table is copied so the table itself is never changed.
         System.arraycopy(table, offset, chars, 0, length);

         if (bytes != null) {
            mixState = (mixCounter + 119) % 128;
            char[] decoded = new char[length];
            char previous = '\0';
            for (int index = 0; index < length; index++) {
               mixState = (mixCounter + 67) % 128;
               // The key byte decides whether 1 is added: each output is twice the input, plus 1
               // for a key byte of 1, minus the previous output. Example: inputs 3 and 5 with key
               // bytes 1 and 0 give 7, then 10 - 7 = 3.
               if (bytes[index] == 1) {
                  decoded[index] = (char) ((chars[index] << 1) + 1 - previous);
               } else {
                  decoded[index] = (char) ((chars[index] << 1) - previous);
               }
               previous = decoded[index];
            }
            chars = decoded;
         }

         if (rotation > 0) {
            mixCounter = (mixState + 115) % 128;
            char[] copy = new char[length];
            System.arraycopy(chars, 0, copy, 0, length);
            // This rotates left by rotation places: with length 5 and rotation 2, abcde becomes
            // cdeab.
            System.arraycopy(copy, 0, chars, length - rotation, rotation);
            System.arraycopy(copy, rotation, chars, 0, length - rotation);
         }

         if (reverse) {
            char[] reversed = new char[length];
            for (int index = 0; index < length; index++) {
               reversed[index] = chars[length - index - 1];
            }
            chars = reversed;
         }

         // The shift is taken off every character after any reversal.
         if (shift > 0) {
            mixCounter = (mixState + 65) % 128;
            for (int index = 0; index < length; index++) {
               chars[index] -= params[2];
            }
         }

         return new String(chars);
      } catch (Throwable thrown) {
         // Checked exceptions, such as an UnsupportedEncodingException from getBytes, are rethrown
         // unchanged and are not wrapped.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Type erasure turns the cast into a no-op, so a checked Throwable can be thrown from a method
    * that declares none.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
