/*
 * Schedules broadcasts to AlarmReceiver through AlarmManager: a one-shot alarm with request code
 * 1234567 and a repeating one with 1234569. Each scheduler cancels any earlier alarm under its
 * code before setting a new one. Both intents carry their request code and the interval in seconds
 * as extras, under keys from decodeString, so a receiver can tell them apart with getRequestCode.
 * The alarm wakes the device only when LoggingSwitch reports enabled.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.AlarmReceiver;
import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class ServiceAlarms
{
	private static long keyMultiplier = 1228957396671525663L;
	private static int rotation = 0;
	private static int counter = 1;
	private static char[] keyChars =
	{
	};

	/**
	 * Each output char is the table char at key + i, XORed with i times keyMultiplier and with
	 * offset. The cast keeps the low 16 bits, and key + length must not pass the table's end.
	 */
	private static String decodeString(int key, char offset, int length) {
		final char[] outStr = new char[length];
		int i = 0;
		while (i < length) {
			rotation = (counter + 29) % 128;
			outStr[i] = (char)(((int)keyChars[i + key]) ^ (i * keyMultiplier) ^ (int)offset);
			i++;
		}
		return new String(outStr);
	}


	public static void scheduleWakeup(Context context, int interval, AlarmManager alarmManager){
		LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decodeString(0, '\000', 15).intern());
		int alarmType = LoggingSwitch.isEnabled(context) ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
		PendingIntent alarmIntent = null;
		Intent intent = new Intent(context, AlarmReceiver.class);
		 // Cancelling both the alarm and the PendingIntent removes any alarm already set under
		 // this request code before the new one is made.
		 alarmIntent = PendingIntent.getBroadcast(context, 1234567, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		switch (alarmIntent != null ? 'a' : '0') {



			case 'a' :
				alarmManager.cancel(alarmIntent);
				alarmIntent.cancel();
				break;
		}
		intent.putExtra(decodeString(15, '\000', 7).intern(), 1234567);
		intent.putExtra(decodeString(22, '\200', 25).intern(), interval);
		alarmIntent = PendingIntent.getBroadcast(context, 1234567, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		switch (alarmIntent != null ? 'c' : '4') {
			case 'c' :
			    switch (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? '\u0018' : 7) {
				    case 7 :
				        // interval is in seconds, and interval * 1000 is int arithmetic, so values
				        // above 2147483 wrap before being added to the current time. setExact is
				        // used on KitKat and later; set is used below that level.
				        alarmManager.setExact(alarmType, System.currentTimeMillis() + interval * 1000, alarmIntent);
				        return;
			     default:
				        alarmManager.set(alarmType, System.currentTimeMillis() + interval * 1000, alarmIntent);
				        return;

			    }
			default :
                rotation = (counter + 105) % 128;
				LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decodeString(47, '\u1e71', 54).intern());
				return;
		}
	}

	/** The request code an alarm intent carries under the key the schedulers put it; 0 for any other intent. */
	public static int getRequestCode(Intent intent) {
		return intent.getIntExtra(decodeString(15, '\000', 7).intern(), 0);
	}

	public static int getAlarmType(MobilityService service) {
		return LoggingSwitch.isEnabled(service) ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
	}


	public static void scheduleRepeatingAlarm(MobilityService service, int interval, AlarmManager alarmManager) {


		LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decodeString(101, '\000', 19).intern());
		long intervalRepeat = interval;
		Intent intent = new Intent(service, AlarmReceiver.class);
		// This request code differs from scheduleWakeup's, so the two alarms are separate
		// PendingIntents and cancelling one leaves the other in place.
		PendingIntent intentAlarm = PendingIntent.getBroadcast(service, 1234569,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		switch (intentAlarm == null ? 0 : 1) {
			case 0 :
				LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decodeString(120, '\u9fe3', 55).intern());
				break;

			default :
				rotation = (counter + 69) % 128;
				if (rotation % 2 != 0) {
					alarmManager.cancel(intentAlarm);
				} else {
					alarmManager.cancel(intentAlarm);
				}
				intentAlarm.cancel();
		}

		int alarmType = getAlarmType(service);
		intent.putExtra(decodeString(15, '\000', 7).intern(),1234569);
		intent.putExtra(decodeString(22, '\200', 25).intern(),interval);
		intentAlarm = PendingIntent.getBroadcast(service, 1234569,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		switch (intentAlarm != null ? ' ' : 'E') {


			case ' ' :
				final long step = 1000;
				// step is a long, so the product is computed in long and large intervals do not
				// wrap. The first alarm fires one interval from now and then repeats every
				// interval.
				alarmManager.setRepeating(alarmType, System.currentTimeMillis() + (step * intervalRepeat), (step * intervalRepeat), intentAlarm);
				break;
			default :
				counter = (rotation + 95) % 128;
				LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decodeString(120, '\u9fe3', 55).intern());
		}

	}
}
