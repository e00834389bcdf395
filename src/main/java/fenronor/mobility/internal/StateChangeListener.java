package fenronor.mobility.internal;

import fenronor.pd.service.userstate.UserStateItem;

public interface StateChangeListener {
   void onStateItem(UserStateItem item, Object... args);
}
