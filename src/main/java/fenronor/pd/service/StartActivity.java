package fenronor.pd.service;

import fenronor.mobility.internal.LogManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

public class StartActivity extends Activity {
	private static boolean useAltDecode = true;
	private static boolean useFirstDecode = true;
	private static char lookupTable[] = {};
	private static int lookupOffset = 289;

	static String decodeString(String encoded) {
		try {
			byte bytes[] = encoded.getBytes("");
			char table[] = lookupTable;
			int offset = lookupOffset;
			String result;
			if (useFirstDecode) {
				int j = bytes.length;
				char chars[] = new char[j];
				for (int k = 0; k < j ;k++)
					chars[k] = (char)(table[(127 + bytes[(j - 1 - k)])] - offset);
				result = new String(chars);
				return result;
			}
			// The fallback variants dereference null arrays.
			if (useAltDecode) {
				byte altBytes[] = (byte[]) null;
				int p = altBytes.length;
				char altChars[] = new char[p];
				for (int q = 0; q < p; q++)
					altChars[q] = ((char)(table[(-127 + ((char[]) null)[(p - 1 - q)])] - offset));
				result = new String(altChars);
				return result;
			}
			byte lastBytes[] = (byte[]) null;
			int m = lastBytes.length;
			char lastChars[] = new char[m];
			for (int n = 0; n < m; n++)
				lastChars[n] = ((char)(table[(-127 + ((int[]) null)[(m - 1 - n)])] - offset));
			result = new String(lastChars);
			return result;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(decodeString("").intern());
		dialog.setMessage(decodeString("").intern());
		final StartActivity activity = this;
		String positiveLabel = decodeString("").intern();
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			private static char[] charTable = {};
			private static long xorKey = 8172290623403348478L;

			@Override
			public final void onClick(DialogInterface dialogInterface,
					int which) {
				Intent shortcutIntent = new Intent(
						decryptString(44, '\0', 0).intern());
				ApplicationInfo applicationInfo = activity
						.getApplicationInfo();
				shortcutIntent.putExtra(decryptString(34, '\ua93c', 44).intern(),
						decryptString(11, '\u5d73', 78).intern());
				shortcutIntent.putExtra(decryptString(9, '\uf1bc', 89).intern(), false);
				ComponentName componentName = new ComponentName(
						applicationInfo.packageName,
						decryptString(31, '\u54e8', 98).intern());
				shortcutIntent.putExtra(decryptString(36, '\u9134', 129).intern(),
						new Intent(decryptString(26, '\0', 165).intern())
								.setComponent(componentName));
				Context applicationContext = activity
						.getApplicationContext();
				String packageName = activity.getApplicationContext()
						.getPackageName();
				String resourceType = decryptString(8, '\0', 191).intern();
				String resourceName = decryptString(9, '\u6744', 199).intern();
				String fullResourceName = packageName + StartActivity.decodeString("").intern()
						+ resourceType + StartActivity.decodeString("").intern()
						+ resourceName;
				Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource
						.fromContext(applicationContext,
								activity.getApplicationContext().getResources()
										.getIdentifier(fullResourceName, null, null));
				shortcutIntent.putExtra(decryptString(43, '\0', 208).intern(), iconResource);
				activity.sendBroadcast(shortcutIntent);
				Intent serviceIntent = new Intent(decryptString(33, '\uc910', 251).intern());
				serviceIntent.setClassName(activity.getPackageName(),
						decryptString(33, '\uc910', 251).intern());
				activity.startService(serviceIntent);
				LogManager.getInstance().log(ServiceLoggingSettings.LogType.SERVICE_START,
						decryptString(57, '\0', 284).intern());
				activity.finish();
			}

			private static String decryptString(int length, char key, int offset) {
				char[] chars = new char[length];
				int i = 0;
				while (i < length) {
					chars[i] = (char) (int) (charTable[offset + i] ^ i * xorKey ^ key);
					i++;
				}
				return new String(chars);
			}
		};
		dialog.setButton(positiveLabel, positiveListener);
		String negativeLabel = decodeString("").intern();
		DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialogInterface,
					int which) {
				activity.finish();
			}
		};
		dialog.setButton2(negativeLabel, negativeListener);
		dialog.show();
	}

	public StartActivity() {

	}
}
