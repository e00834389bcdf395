package fenronor.mobility.internal;

import fenronor.pd.service.LocationSource;

/**
 * Reports whether the service is opted out.
 */
public final class ServiceStateCheck implements Checkable {
	private ServiceSettings controller;

	/**
	 * @param locationControl
	 *            settings to query
	 */
	public ServiceStateCheck(LocationSource locationControl) {
		controller = locationControl;
	}

	@Override
	public final boolean isActive() {
		return controller.isOptedOut();
	}
}
