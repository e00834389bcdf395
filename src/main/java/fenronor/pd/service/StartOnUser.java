package fenronor.pd.service;

import fenronor.mobility.internal.LogManager;
import fenronor.mobility.internal.MobilityServiceStarter;
import fenronor.mobility.internal.SharedPrefsFlags;
import fenronor.pd.service.util.StartServiceSource;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartOnUser extends BroadcastReceiver {
	
	private static char[] charTable = {};
	private static long xorKey = -6259603598470080994L;
	
	private static final String decryptString(int length, char key, int offset)
	  {
	   char[] chars = new char[length];
	   int i = 0;
	   while (i < length)
	   { 
		    chars[i] = (char)(int)(charTable[(i + offset)] ^ i * xorKey ^ key);
		    i++; 
	   }
	   return new String(chars);
	  }

	@Override
	public void onReceive(final Context context, Intent intent) {

if (!SharedPrefsFlags.isEnabled(context.getSharedPreferences(
	decryptString(13, '\ub0d0', 0).intern()
	, 0))) {
			return;
		}

		// start the service
		MobilityServiceStarter.startService(context,StartServiceSource.USER);
		LogManager.getInstance().log(ServiceLoggingSettings.LogType.SERVICE_START,
				decryptString(55, '\ub386', 13).intern()
				);
	}
}
