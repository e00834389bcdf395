/*
 * Handlers take a MetaStateEvent with optional extra arguments and report their MetaState.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.api.metastate.MetaState;
import fenronor.pd.service.metastate.MetaStateEvent;

public interface MetaStateHandler {
	public void handleEvent(MetaStateEvent event,Object... args);
	public MetaState getMetaState();
}
