package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService$17;

public final class ServiceActivityAdapter implements Checkable {

  private ServiceSettings service;

  public ServiceActivityAdapter(MobilityService$17 serviceSettings) {
    this.service = serviceSettings;
  }

  @Override
  public final boolean isActive() {
    return this.service.isInitialized();
  }
}
