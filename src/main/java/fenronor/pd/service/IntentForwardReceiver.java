package fenronor.pd.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class IntentForwardReceiver extends BroadcastReceiver {

    private MobilityService service;

    IntentForwardReceiver(MobilityService service){

        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        service.handleIntent(intent);
    }
}
