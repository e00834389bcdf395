package fenronor.pd.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class TrackingTriggerReceiver extends BroadcastReceiver
{
    private MobilityService owner;

    TrackingTriggerReceiver( final MobilityService service )
    {
        this.owner = service;
    }

    @Override
    public void onReceive( final Context context, final Intent intent )
    {
        MobilityService.onTriggerBroadcast( this.owner );
    }
}
