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
        MobilityService.access$6100( this.owner );
    }

    @Override
    public void onDone()
    {
        MobilityService.access$6200( this.owner );
    }

    public MobilityService$13()
    {
    }
}
