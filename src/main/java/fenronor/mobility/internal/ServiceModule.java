package fenronor.mobility.internal;

import fenronor.pd.service.LocationSource;

import android.content.Context;

import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

@dagger.Module
public class ServiceModule {

	private final Context context;

	private final ServiceLogger settings;

	private final SyncManager dataSource;

	private final LocationSource locationSource;

	private final CountSource sensorSource;

	private final SystemTimeSource store;

	public ServiceModule(Context context, ServiceLogger settings, SyncManager dataSource, LocationSource locationSource,
						 CountSource sensorSource, SystemTimeSource store) {
		this.context = context;
		this.settings = settings;
		this.dataSource = dataSource;
		this.locationSource = locationSource;
		this.sensorSource = sensorSource;
		this.store = store;
	}

	@Provides  @Singleton
	public Context getContext() {
		return context;
	}

	@Provides  @Singleton
	public FormatLogger getSettings() {
		return settings;
	}

	@Provides  @Singleton
	public ServiceSettings getLocationSource() {
		return locationSource;
	}

	@Provides
	@Singleton
	public SyncManager getDataSource() {
		return dataSource;
	}

	@Provides
	@Singleton
	public CountSource getSensorSource () {
		return sensorSource;
	}

	@Provides
	@Singleton
	public Clock getStore () {
		return store;
	}

	@Provides @Singleton
	 public List<LocationScanListener> provideListeners (WifiScanCollector wifiListener) {
		List<LocationScanListener> result = new ArrayList<LocationScanListener>();
		result.add(wifiListener);
		return result;
	}
	@Provides @Singleton
	 public List<Flushable> provideSensorList (DatabaseFlusher dbf) {
		List<Flushable> result = new ArrayList<Flushable>();
		result.add(dbf);
		return result;
	}
}
