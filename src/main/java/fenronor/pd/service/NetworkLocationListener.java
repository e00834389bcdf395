package fenronor.pd.service;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public final class NetworkLocationListener implements LocationListener
{

    private MobilityService owner;

    NetworkLocationListener( final MobilityService service )
    {
        this.owner = service;
    }

    @Override
    public void onLocationChanged( final Location loc )
    {
        final long startTime = System.nanoTime();
        MobilityService.stats.secondaryFixCount++;

        if (loc != null)
        {
            MobilityService.serviceState.secondaryLocation = loc;

            MobilityService.dispatchFix( this.owner, loc );

            MobilityService.dispatchTrigger( this.owner, 8 );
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
