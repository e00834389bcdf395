package fenronor.mobility.internal;

import android.os.AsyncTask;

public final class DownloadTask extends AsyncTask<String, Void, String>
{

    private GenderResponseHandler handler;

    @Override
    protected final String doInBackground(String... urls)
    {
        return HttpHelper.fetchUrl(urls[0], 60000);
    }

    @Override
    protected final void onPostExecute(String s)
    {
        handler.onResult(s);
    }

    public DownloadTask(GenderResponseHandler handler)
    {
        super();
        this.handler = handler;
    }
}
