package fenronor.mobility.internal;

import android.location.Location;
import android.os.AsyncTask;

import java.util.Locale;

/**
 * @exclude Asks the POI server in the background for the POIs around a location, for one work mode,
 *          and hands the answer to the callback once done. The request is formed from hidden text:
 *          the SDK's server ({@link HttpHelper#apiBase}) and the work mode's query (the name of its
 *          {@link TaskDescriptor}), which takes the key its caller hands in, the position and the
 *          radius in km.
 */
public final class PoiQueryTask extends AsyncTask<Void, Void, String> {

	/** Receives the server's answer (null or empty when it gave none), with the queried location and work mode. */
	public interface QueryResultCallback {
		public void onResult(String response, Location location, WorkModeState state);
	}

	private final String cacheKey;
	private final Location location;
	private final WorkModeState state;
	private final QueryResultCallback callback;

	public PoiQueryTask(String cacheKey, Location location, WorkModeState state,
			QueryResultCallback callback) {
		this.cacheKey = cacheKey;
		this.location = location;
		this.state = state;
		this.callback = callback;
	}

	@Override
	protected String doInBackground(Void... params) {
		String query = String.format(Locale.US, state.descriptor.name, cacheKey,
				location.getLatitude(), location.getLongitude(), state.descriptor.radiusKm);
		return HttpHelper.fetchContent(HttpHelper.apiBase, query, 30000);
	}

	@Override
	protected void onPostExecute(String response) {
		callback.onResult(response, location, state);
	}
}
