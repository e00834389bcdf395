package fenronor.mobility.internal;

import fenronor.pd.service.api.userstate.UserStateData;
import fenronor.pd.service.api.userstate.UserStateStatus;
import fenronor.pd.service.api.userstate.activity.ActivityUserStateData;
import fenronor.pd.service.api.userstate.activity.UserStateActivityType;
import fenronor.pd.service.api.userstate.location.LocationUserStateData;
import fenronor.pd.service.api.userstate.location.UserStateLocationType;
import fenronor.pd.service.userstate.ActivityStateModel;
import fenronor.pd.service.userstate.CurrentUserState;
import fenronor.pd.service.userstate.LocationStateModel;
import fenronor.pd.service.userstate.StateModel;
import fenronor.pd.service.userstate.UserStateItem;

import java.util.ArrayList;

public final class UserStateRegistry implements UserStateProvider {
   private UserStateSource userStateSource;
   CurrentUserState currentState;
   private ConfidenceThresholdProvider thresholdSource;
   private StateItemFactory itemFactory;

   public UserStateRegistry(UserStateSource userStateSource, ConfidenceThresholdProvider thresholdSource, StateItemFactory itemFactory) {
      this.userStateSource = userStateSource;
      this.currentState = this.userStateSource.loadCurrentState();
      this.thresholdSource = thresholdSource;
      this.itemFactory = itemFactory;
   }

   @Override
   public final CurrentUserState getCurrentState() {
      return this.currentState;
   }

   @Override
   public final ArrayList<UserStateData> getStateHistory() {
      ArrayList<UserStateData> list = new ArrayList<>();
      for(UserStateActivityType type : UserStateActivityType.values()) {
         if(type != UserStateActivityType.ALL) {
            list.add(this.getStateData(new ActivityStateModel(0L, 0.0F, type)));
         }
      }

      UserStateLocationType[] locationTypes = UserStateLocationType.values();
      for(UserStateLocationType type : locationTypes) {
         if(type != UserStateLocationType.ALL) {
            list.add(this.getStateData(new LocationStateModel(0L, 0.0F, type)));
         }
      }

      return list;
   }

   @Override
   public final UserStateData getStateData(StateModel model) {
      UserStateData data = this.currentState.stateMap.get(model);
      return data == null?this.itemFactory.createStateData(new UserStateItem(model, UserStateStatus.UNKNOWN)):data;
   }

   public final ArrayList<UserStateActivityType> getActiveActivityTypes() {
      ArrayList<UserStateActivityType> list = new ArrayList<>();
      for(UserStateActivityType type : UserStateActivityType.values()) {
         if(type != UserStateActivityType.ALL) {
            ActivityStateModel model = new ActivityStateModel(0L, 0.0F, type);
            ActivityUserStateData data = (ActivityUserStateData)this.currentState.stateMap.get(model);
            if(data != null && data.getUserStateStatus() == UserStateStatus.Enter) {
               list.add(data.getType());
            }
         }
      }

      return list;
   }

   public final ArrayList<UserStateLocationType> getActiveLocationTypes() {
      ArrayList<UserStateLocationType> list = new ArrayList<>();
      for(UserStateLocationType type : UserStateLocationType.values()) {
         if(type != UserStateLocationType.ALL) {
            LocationStateModel model = new LocationStateModel(0L, 0.0F, type);
            LocationUserStateData data = (LocationUserStateData)this.currentState.stateMap.get(model);
            if(data != null && data.getUserStateStatus() == UserStateStatus.Enter) {
               list.add(data.getType());
            }
         }
      }

      return list;
   }
}
