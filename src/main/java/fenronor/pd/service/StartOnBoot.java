package fenronor.pd.service;

import fenronor.mobility.internal.LogManager;
import fenronor.mobility.internal.MobilityServiceStarter;
import fenronor.mobility.internal.SharedPrefsFlags;
import fenronor.pd.service.util.StartServiceSource;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class StartOnBoot extends BroadcastReceiver {
	
	private static char[] charTable = {};
	private static long xorKey = -1591780026725902216L;
	private static int variant = 1;

	  private static final String decryptString(int length, char key, int offset)
	  {

		  	char[] chars = new char[length];
		  	int i = 0;
		  	int parity = (variant + 35) % 2;
		  	// both branches decode the same way
		  	switch(parity!=0 ? 26 : 5 )
		  	{
		  	case 5:
		  		while (i < length)
				   { 
					    chars[i] = (char)(int)(charTable[(i + offset)] ^ i * xorKey ^ key);
					    i++; 
				   }
		  	default:		  	
		  	case 26:	  
		  		while (i < length)
				   { 
					    chars[i] = (char)(int)(charTable[(i + offset)] ^ i * xorKey ^ key);
					    i++; 
				   }		  	   
		  	}
		   return new String(chars);
	  }

	@Override
	public void onReceive(final Context context, Intent intent) {

		if (!SharedPrefsFlags.isEnabled(context.getSharedPreferences(
				decryptString(13, '\ue690', 0).intern(), 0))) {
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putString(decryptString(4, '\0', 13).intern(), decryptString(4, '\ud0e4', 17).intern());

		MobilityServiceStarter.startServiceWithBundle(context, StartServiceSource.BOOT,
				bundle);

		LogManager.getInstance().log(ServiceLoggingSettings.LogType.SERVICE_START,
				decryptString(55, '\0', 21).intern());
	}
}
