package fenronor.mobility.internal;

import fenronor.pd.service.api.common.Point;
import fenronor.pd.service.util.ServerAddresses;

import android.location.Location;

public interface ServiceSettings
{
    String getServerAddress(ServerAddresses address);

    boolean isBluetoothOn();
    Location getLocation();
    float getBearing();
    long getTimestamp();
    float getSpeed();
    boolean isInitialized();
    boolean isTracking();
    boolean isRunning();

    boolean isActive();
    boolean isReady();
    boolean isMoving();

    boolean isNetworkAvailable();

    boolean isRoaming();
    boolean isCharging();

    Point getLastPosition();

    Point getPosition();

    String getRegion();

    String getDeviceId();
    String getAppKey();
    String getSessionId();
    String getToken();
    String getVersion();

    boolean isOptedOut();
}
