package fenronor.pd.service;

import fenronor.mobility.internal.LogSinkHub;

public final class LogSinkListener implements LogSinkHub.Listener
{

    private MobilityService owner;

    LogSinkListener( final MobilityService service )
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

    public LogSinkListener()
    {
    }
}
