/*
 * Reports the Checkable isActive status as whether the given LocationSource has been initialized.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.LocationSource;

public final class ServiceActivityAdapter implements Checkable {

  private ServiceSettings service;

  public ServiceActivityAdapter(LocationSource serviceSettings) {
    this.service = serviceSettings;
  }

  @Override
  public final boolean isActive() {
    return this.service.isInitialized();
  }
}
