package fenronor.pd.service;

import fenronor.mobility.internal.LogSinkHub;

public final class MobilityService$13 implements LogSinkHub.Listener
{

    private MobilityService owner;

    MobilityService$13( final MobilityService service )
    {
        this.owner = service;
    }

    @Override
    public void onReady()
    {
        MobilityService.uploadRotatedRecords( this.owner );
    }

    @Override
    public void onDone()
    {
        MobilityService.broadcastStoredRecords( this.owner );
    }

    public MobilityService$13()
    {
    }
}
