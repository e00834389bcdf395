package fenronor.pd.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ServiceIntentReceiver extends BroadcastReceiver
{
    private MobilityService owner;

    ServiceIntentReceiver( final MobilityService service )
    {
        this.owner = service;
    }

    @Override
    public void onReceive( final Context paramContext, final Intent intent )
    {
        MobilityService.dispatchIntent( this.owner, intent );
    }
}
