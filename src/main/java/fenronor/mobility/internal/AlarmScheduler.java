package fenronor.mobility.internal;

import fenronor.pd.service.AlarmReceiver;
import fenronor.pd.service.MobilityService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

/**
 * Schedules and cancels the broadcast alarm handled by {link AlarmReceiver}.
 */
public final class AlarmScheduler {
    private static int[] cipherKey = new int[0];
    private static int stepCounter = 0;
    private static int branchCounter = 1;
	private MobilityService context;
	
	private AlarmManager alarmManager;

	public AlarmScheduler(MobilityService theContext) {
		context = theContext;
		alarmManager = (AlarmManager) context
				.getSystemService(decode(new int[] {}, 5).intern());
	}

	/**
	 * Replaces any pending alarm with one that fires after the given delay.
	 * 
	 * @param period
	 *            delay in milliseconds from now
	 */
	public final void schedule(long period) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, 3000000,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		boolean nullCheck; int w;
		if (sender != null){
			nullCheck = false;
		} else {
			nullCheck = true;
		}
		
		switch (nullCheck?1:0) {
		default: {
			w = branchCounter;
			if ((w + 9) % 2 != 0) {
				stepCounter = (w + 9) % 128;
				alarmManager.cancel(sender);
				sender.cancel();
			} else {
				stepCounter = (w + 9) % 128;
				alarmManager.cancel(sender);
				sender.cancel();
			}
			break;
		}
		case 1: {
			break;
		}
		}
		
		intent.putExtra(decode(new int[] {}, 7).intern(), 3000000);
		PendingIntent sender1 = PendingIntent.getBroadcast(context, 3000000,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		int type;
		if (sender1 != null){
			type = ServiceAlarms.getAlarmType(context);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				branchCounter = (stepCounter + 13) % 128;
				alarmManager.setExact(type, System.currentTimeMillis()
						+ period, sender1);
			} else {
				alarmManager.set(type, System.currentTimeMillis() + period,
						sender1);
			}
		}
	}

	/**
	 * Cancels the pending alarm, if any.
	 */
	public final void cancel() {
		Intent intent = new Intent(context, AlarmReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, 3000000,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (sender != null) {
			alarmManager.cancel(sender);
			sender.cancel();
		}
	}
	
    private static String decode(final int[] array, final int n) {
        final char[] array2 = new char[4];
        final char[] array3 = new char[8];
        final int[] array4 = AlarmScheduler.cipherKey.clone();
        int n2 = 0;
        while (n2 < 4) {
            AlarmScheduler.branchCounter = (AlarmScheduler.stepCounter + 75) % 128;
            array2[0] = (char)(array[n2] >>> 16);
            array2[1] = (char)array[n2];
            array2[2] = (char)(array[n2 + 1] >>> 16);
            array2[3] = (char)array[n2 + 1];
            BlockCipher.encryptBlock(array2, array4);
            array3[n2 << 1] = array2[0];
            array3[(n2 << 1) + 1] = array2[1];
            array3[(n2 << 1) + 2] = array2[2];
            array3[(n2 << 1) + 3] = array2[3];
            n2 += 2;
        }
        return new String(array3, 0, n);
    }
}
