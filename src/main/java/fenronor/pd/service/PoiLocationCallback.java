package fenronor.pd.service;

import fenronor.mobility.internal.PoiMatchTask;
import fenronor.mobility.internal.PoiUpdater;
import fenronor.pd.service.poi.WorkMode;

import android.location.Location;

/** Hears PoiUpdater's fresh POIs for a location and matches the location against them for the POI tracker. */
public final class PoiLocationCallback implements PoiUpdater.LocationCallback
{
    private MobilityService owner;

    PoiLocationCallback( final MobilityService service )
    {
        this.owner = service;
    }

    @Override
    public void onLocation( final Location loc, final WorkMode mode )
    {
        new PoiMatchTask( null, loc, this.owner.poiUpdater.getPois(), this.owner.poiTracker ).execute();
    }
}
