package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.content.Intent;
import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class BroadcastTask extends AsyncTask<Object, Integer, Object[]> {

	private String broadcast;

	private MobilityService service;
	private static String decode (char xor, int offset, int len) {
		char[] b = new char [len];
		for (int j = 0; j < len; ++j) {
			b[j] = (char)(get(offset + j) ^ xor ^ mask(j));
		}
		return new String (b);
	}
	public BroadcastTask (MobilityService serviceIn, String broadcastIn) {
		service = serviceIn;
		broadcast = broadcastIn;
	}

	@Override
	protected final Object[] doInBackground (Object... params) {
		return buildRequest (params);
	}

	@Override
	protected final void onPostExecute (Object[] result) {
		super.onPostExecute (result);
		String jsonData = (String)result[0];
		Intent intent = (Intent)result[1];
		if (!((String)result[2]).equalsIgnoreCase(decode ((char) 0, 106, 8).intern())) {
			intent.putExtra(decode ((char) 28175, 123, 12).intern(), jsonData);
		}
		else {
			intent.putExtra(decode ((char) 0, 114, 9).intern(), jsonData);
		}
		service.sendBroadcast (intent);
	}

	private Object[] buildRequest (Object... params) {
		Object[] rsltArr;
		try {
			String lat = (String)(params[0]);
			String lon = (String)(params[1]);
			String method = (String)(params[2]);
			Intent intent = (Intent)params[3];

			String endPointDecode = decode ((char) 46059, 0, 17).intern();
			if (broadcast.equalsIgnoreCase(decode ((char) 7551, 17, 4).intern())) {
				endPointDecode = decode ((char) 0, 21, 21).intern();
			}
			String urlStr = decode ((char) 0, 42, 10).intern() + endPointDecode + decode ((char) 0, 52, 9).intern() +
					URLEncoder.encode (lat, decode ((char) 61974, 61, 4).intern()) + decode ((char) 27445, 65, 14).intern () +
					URLEncoder.encode(lon, decode ((char) 61974, 61, 4).intern()) + decode ((char) 57560, 79, 10).intern() +
					broadcast + decode ((char) 62709, 89, 9).intern () + method;
			urlStr = urlStr.replace (' ', '_');
			String data = HttpHelper.fetchContent (HttpHelper.origin, urlStr, 80000);
			rsltArr = new Object[] { data, intent, broadcast };
		}
		catch (final UnsupportedEncodingException e) {
			rsltArr = new Object[] { null, params[2], broadcast };
		}
		return rsltArr;
	}

	private static char mask (int n) {
		return (char)(n * key);
	}

	private static char get (int i) {
		return (char)table[i];
	}

	private static long key = -4447635868767906102L;

	private static char table[] = {};
}
