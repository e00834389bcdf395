package fenronor.pd.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the service's alarms (AlarmScheduler, ServiceAlarms, LocationTracker) and hands them, extras and all, to the service. */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(intent).setClass(context, MobilityService.class));
    }
}
