package fenronor.mobility.internal;

import fenronor.pd.service.poi.WorkMode;

/**
 * @exclude State of the POI updater for one work mode.
 */
public final class WorkModeState {
	final RequestThrottle throttle;
	final PoiStore store;
	final TaskDescriptor descriptor;
	final WorkMode workMode; 
	PoiQueryTask task;

	public WorkModeState(RequestThrottle throttle, PoiStore store,
			TaskDescriptor descriptor, WorkMode mode) {
		this.throttle = throttle;
		this.store = store;
		this.descriptor = descriptor;
		this.workMode = mode; 
	}
}
