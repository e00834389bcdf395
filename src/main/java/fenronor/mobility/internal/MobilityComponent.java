package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = ServiceModule.class)
public interface MobilityComponent {
	public void inject (MobilityService serviceIn);
}
