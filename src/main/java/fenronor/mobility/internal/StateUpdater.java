package fenronor.mobility.internal;

import fenronor.pd.service.api.userstate.ConfidenceLevelThresholds;
import fenronor.pd.service.api.userstate.UserStateData;
import fenronor.pd.service.api.userstate.UserStateStatus;
import fenronor.pd.service.userstate.ActivityStateModel;
import fenronor.pd.service.userstate.LocationStateModel;
import fenronor.pd.service.userstate.StateModel;
import fenronor.pd.service.userstate.UserStateItem;

import android.support.annotation.NonNull;

public final class StateUpdater implements StateEventSink {
   private static int[] table = new int[]{};
   private UserStateRegistry registry;
   private ConfidenceThresholdProvider thresholdSource;
   private UserStateTracker eventNotifier;

   public StateUpdater(@NonNull UserStateRegistry registry, @NonNull ConfidenceThresholdProvider thresholdSource, @NonNull UserStateTracker eventNotifier) {
      this.registry = registry;
      this.thresholdSource = thresholdSource;
      this.eventNotifier = eventNotifier;
   }

   @Override
   public final void onStateUpdate(StateModel model, Object... args) {
      UserStateData data = this.registry.getCurrentState().stateMap.get(model);
      boolean changed;
      if(data == null) {
         changed = true;
      } else if(model.confidence != 0.0F && !(Math.abs(data.getConfidenceLevel() - model.confidence) >= 0.05F)) {
         // A small confidence change only counts when it moves the status.
         changed = this.computeStatus(data, model) != data.getUserStateStatus();
      } else {
         changed = true;
      }

      if(changed) {
         UserStateStatus status = this.computeStatus(this.registry.getCurrentState().stateMap.get(model), model);
         UserStateItem item = new UserStateItem(model, status);
         this.eventNotifier.onStateItem(item, args);
      }

   }

   private UserStateStatus computeStatus(UserStateData data, StateModel model) {
      ConfidenceLevelThresholds thresholds;
      if(model instanceof ActivityStateModel) {
         thresholds = this.thresholdSource.getActivityThresholds(((ActivityStateModel)model).activityType);
      } else if(model instanceof LocationStateModel) {
         thresholds = this.thresholdSource.getLocationThresholds(((LocationStateModel)model).locationType);
      } else {
         throw new IllegalStateException(decodeMessage(new int[]{}).intern());
      }

      UserStateStatus status = UserStateStatus.Exit;
      if(data != null) {
         status = data.getUserStateStatus();
      }

      // Entering and exiting use separate thresholds.
      float confidence = model.confidence;
      if(status == UserStateStatus.Exit) {
         if(confidence >= thresholds.getEnterConfidence()) {
            status = UserStateStatus.Enter;
         }
      } else if(confidence <= thresholds.getExitConfidence()) {
         status = UserStateStatus.Exit;
      }

      return status;
   }

   private static String decodeMessage(int[] encoded) {
      char[] block = new char[4];
      char[] result = new char[28];
      int[] keyTable = table.clone();
      int index = 0;

      while(true) {
         switch(index < 14?1:0) {
         case 0:
            return new String(result, 0, 26);
         default:
            block[0] = (char)(encoded[index] >>> 16);
            block[1] = (char)encoded[index];
            block[2] = (char)(encoded[index + 1] >>> 16);
            block[3] = (char)encoded[index + 1];
            BlockCipher.encryptBlock(block, keyTable);
            result[index << 1] = block[0];
            result[(index << 1) + 1] = block[1];
            result[(index << 1) + 2] = block[2];
            result[(index << 1) + 3] = block[3];
            index += 2;
         }
      }
   }
}
