package fenronor.pd.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class MobilityService$24 extends BroadcastReceiver
{
    private MobilityService owner;

    MobilityService$24( final MobilityService service )
    {
        this.owner = service;
    }

    @Override
    public void onReceive( final Context paramContext, final Intent intent )
    {
        MobilityService.dispatchIntent( this.owner, intent );
    }
}
