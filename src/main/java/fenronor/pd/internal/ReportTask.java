package fenronor.pd.internal;

import android.os.AsyncTask;

import java.util.Map;

public final class ReportTask extends AsyncTask
{

  @Override
  protected final Object doInBackground(Object... params) {
    HttpFetcher.postForm((Map)params[0], (String)params[1], ((Integer)params[2]).intValue());
    return null;
  }

}
