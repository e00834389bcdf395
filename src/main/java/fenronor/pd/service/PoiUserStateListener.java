package fenronor.pd.service;

import fenronor.mobility.internal.MobilityPoiTracker;
import fenronor.pd.service.api.poi.POI;
import fenronor.pd.service.userstate.EventSource;

public final class PoiUserStateListener implements MobilityPoiTracker.PoiListener {

    private MobilityService owner;

    PoiUserStateListener( final MobilityService service )
    {
        this.owner = service;
    }

    @Override
    public void onPoiScoreUpdated( final POI poi, final float src )
    {
        this.owner.userStateTracker.eventDispatcher
                  .dispatch(EventSource.POI_SCORE_UPDATED, new Object[]{Float.valueOf( src ), poi} );
        this.owner.currentPoi = poi;
    }

    @Override
    public void onPoiRemoved( final POI poi )
    {
        this.owner.userStateTracker.eventDispatcher
                  .dispatch(EventSource.POI_REMOVED, new Object[]{Float.valueOf( 1.0F ),poi} );
        this.owner.currentPoi = null;
    }

    public PoiUserStateListener()
    {
    }
}
