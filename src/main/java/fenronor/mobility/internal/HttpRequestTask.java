package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;

import android.net.Uri;
import android.os.AsyncTask;

/**
 * Sends a signed request to the server in the background and passes the response to the
 * callback once done.
 *
 * @see android.os.AsyncTask
 * @see fenronor.mobility.internal.BaseConfigCache
 */
public final class HttpRequestTask extends AsyncTask<Void, Void, String>
{
    private final BaseConfigCache callback;
    private final RequestParams   request;
    private String          appKey;
    private String          accessToken;

    /**
     * Creates a new request task.
     *
     * @param baseUrl the URL to query.
     * @param sessionId value sent along with the request.
     * @param appKey key sent along with the request.
     * @param callback receives the server response.
     */
    public HttpRequestTask (String baseUrl, String sessionId, String accessToken, String appKey, BaseConfigCache callback)
    {
        this.accessToken = accessToken;
        this.appKey = appKey;
        this.callback = callback;

        request = new RequestParams(baseUrl, sessionId);
    }

    /**
     * Performs the actual request.
     * @param params unused.
     * @return the server response as a string.
     */
    @Override
    protected String doInBackground (Void... params)
    {
        LogManager.getInstance().log(ServiceLoggingSettings.LogType.SERVICE,
                decodeString("").intern(),
                decodeString("").intern());
        Uri.Builder ub = Uri.parse(request.url).buildUpon()
                .appendQueryParameter(RequestParams.decodeString("").intern(), String.valueOf(System.currentTimeMillis()))
                .appendQueryParameter(RequestParams.decodeString("").intern(), request.sessionId)
                    .appendQueryParameter(RequestParams.decodeString("").intern(), accessToken)
                            .appendQueryParameter(RequestParams.decodeString("").intern(), appKey);
        String signature = RequestSigner.sign(ub.build().getEncodedQuery());
        String serverUrl = ub.build().buildUpon().appendQueryParameter(RequestParams.decodeString("").intern(), signature).build().toString();
        String json = HttpHelper.fetchUrl(serverUrl, 90000);

        String status;
        if (json == null)
        {
            status = decodeString("").intern();
        }
        else if (json.length() == 0)
        {
            status = decodeString("").intern();
        }
        else
        {
            status = decodeString("").intern();
        }
        LogManager.getInstance().log(ServiceLoggingSettings.LogType.SERVICE,
                decodeString("").intern(),
                decodeString("").intern(), status);

        return json;
    }

    @Override
    protected void onPostExecute (String json)
    {
        super.onPostExecute(json);
        callback.refresh(json);
    }

    /**
     * Generic interface for the result callbacks.
     */
    public interface ResultCallback2
    {
        /**
         * Notifies an asynchronous operation has completed.
         * @param result the result of the operation.
         */
        public void onResult (String result);
    }

    private static char[] codeTable = {};
    private static int codeOffset = 195;

    private static String decodeString(String s) {
        try {
            byte[] bytes = s.getBytes("");
            char[] res = new char[bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                res[i] = (char) (codeTable[bytes[bytes.length - 1 - i] + 127] - codeOffset);
            }
            return new String(res);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {

        throw (T) t;
    }

}
