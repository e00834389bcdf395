package fenronor.pd.service;

import fenronor.mobility.internal.HttpHelper;
import fenronor.mobility.internal.LocationTracker;
import fenronor.mobility.internal.LogManager;
import fenronor.pd.service.activityclassification.IActivityClassification;
import fenronor.pd.service.api.common.Point;
import fenronor.pd.service.util.ServerAddresses;

import android.app.UiModeManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;

import java.util.ArrayList;

/** The service's settings and state as its parts see them: servers and keys, power, network, position and activity. */
public final class ServiceLocationSource implements LocationSource
{
    private MobilityService owner;

    ServiceLocationSource( final MobilityService service )
    {
        this.owner = service;
    }

    @Override
    public String getServerAddress( final ServerAddresses address )
    {
        return HttpHelper.apiBase;
    }

    @Override
    public boolean isBluetoothOn()
    {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    @Override
    public Location getLocation()
    {
        return MobilityService.serviceState.lastLocation;
    }

    @Override
    public float getBearing()
    {
        return MobilityService.serviceState.bearing;
    }

    @Override
    public long getTimestamp()
    {
        return MobilityService.serviceState.lastFixTime;
    }

    @Override
    public float getSpeed()
    {
        return MobilityService.serviceState.speed;
    }

    @Override
    public boolean isInitialized()
    {
        return MobilityService.instance == this.owner;
    }

    @Override
    public boolean isTracking()
    {
        return LocationTracker.getInstance().isStarted();
    }

    @Override
    public boolean isRunning()
    {
        return MobilityService.instance != null;
    }

    @Override
    public boolean isActive()
    {
        return MobilityService.isActive();
    }

    @Override
    public boolean isReady()
    {
        return MobilityService.networkStatus.connected;
    }

    @Override
    public boolean isMoving()
    {
        return MobilityService.isTripConfirmed();
    }

    @Override
    public boolean isNetworkAvailable()
    {
        return MobilityService.sharedData.networkConnected;
    }

    @Override
    public boolean isRoaming()
    {
        return MobilityService.sensorState.roaming;
    }

    @Override
    public boolean isCharging()
    {
        return MobilityService.isPowerConnected();
    }

    @Override
    public Point getLastPosition()
    {
        return new Point( MobilityService.stats.lastLatitude, MobilityService.stats.lastLongitude );
    }

    @Override
    public Point getPosition()
    {
        return new Point( MobilityService.serviceState.lastLatitude, MobilityService.serviceState.lastLongitude );
    }

    @Override
    public String getRegion()
    {
        return HttpHelper.region;
    }

    @Override
    public String getDeviceId()
    {
        return HttpHelper.deviceId;
    }

    @Override
    public String getAppKey()
    {
        return HttpHelper.apiKey;
    }

    @Override
    public String getSessionId()
    {
        return HttpHelper.sessionPath;
    }

    @Override
    public String getToken()
    {
        return HttpHelper.tokenParam;
    }

    @Override
    public String getVersion()
    {
        return MobilityService.sdkVersion;
    }

    @Override
    public boolean isOptedOut()
    {
        return MobilityService.sensorState.stopped;
    }

    @Override
    public LogManager getLogger()
    {
        return LogManager.getInstance();
    }

    /** The last primary (GPS) fix. */
    @Override
    public Point getLastMainLocation()
    {
        return getPosition();
    }

    /** The newest fix of any feed. */
    @Override
    public Point getLastLocation()
    {
        final ArrayList<Location> history = MobilityService.getLocationHistory();
        if (history.isEmpty())
        {
            return new Point();
        }
        final Location last = history.get( history.size() - 1 );
        return new Point( last.getLatitude(), last.getLongitude() );
    }

    @Override
    public boolean isCarConnected()
    {
        final UiModeManager uiMode = (UiModeManager) this.owner.getSystemService( Context.UI_MODE_SERVICE );
        return uiMode != null && uiMode.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR;
    }

    @Override
    public boolean isInVehicle()
    {
        final IActivityClassification.Activity activity = this.owner.activityClassifier.currentActivity;
        return activity == IActivityClassification.Activity.DRIVING || activity == IActivityClassification.Activity.VEHICLE;
    }

    /** The classifier's confidence in driving, 0 while it sees another activity. */
    @Override
    public float getDrivingWeight()
    {
        return isInVehicle() ? (float) this.owner.activityClassifier.confidence : 0.0F;
    }

    @Override
    public float getSpeedEstimate()
    {
        return MobilityService.serviceState.speed;
    }
}
