package fenronor.pd.service;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.SystemClock;

public final class GpsLocationListener implements LocationListener
{

    private MobilityService owner;

    GpsLocationListener( final MobilityService service )
    {
        this.owner = service;
    }

    @Override
    public void onLocationChanged( final Location loc )
    {
        final long startTime = System.nanoTime();
        MobilityService.stats.fixCount++;

        if (loc != null && loc.getLatitude() != -1000.0D && loc.getLongitude() != -1000.0D && !Double.isNaN(loc.getLatitude()) && !Double.isNaN(loc.getLongitude()))
        {
            MobilityService.serviceState.lastLatitude = loc.getLatitude();
            MobilityService.serviceState.lastLongitude = loc.getLongitude();

            MobilityService.serviceState.altitude = loc.getAltitude();
            MobilityService.serviceState.speed = loc.getSpeed();
            MobilityService.serviceState.bearing = 0.0F;
            MobilityService.serviceState.accuracy = 0.0F;
            MobilityService.serviceState.lastLocation = loc;

            MobilityService.stats.lastLatitude = MobilityService.serviceState.lastLatitude;
            MobilityService.stats.lastLongitude = MobilityService.serviceState.lastLongitude;

            if (loc.hasBearing())
            {
                MobilityService.serviceState.bearing = loc.getBearing();
            }

            if (loc.hasAltitude())
            {
                MobilityService.serviceState.altitude = loc.getAltitude();
            }

            if (loc.hasAccuracy())
            {
                MobilityService.serviceState.accuracy = loc.getAccuracy();
            }

            MobilityService.serviceState.lastFixTime = SystemClock.elapsedRealtime();

            MobilityService.dispatchFix( this.owner, loc );

            MobilityService.dispatchTrigger( this.owner, 7 );
        }

        MobilityService.trackProcessingTime( startTime );
    }

    @Override
    public void onProviderDisabled( final String provider )
    {
    }

    @Override
    public void onProviderEnabled( final String provider )
    {
    }

    @Override
    public void onStatusChanged( final String provider, final int status, final Bundle extras )
    {
    }
}
