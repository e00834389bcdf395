/*
 * Posts a form map through HttpHelper.postForm on an AsyncTask worker thread. The map, a string
 * and an integer timeout are read by position from the first three params.
 */
package fenronor.pd.internal;

import fenronor.mobility.internal.HttpHelper;

import android.os.AsyncTask;

import java.util.Map;

public final class ReportTask extends AsyncTask
{

  @Override
  protected final Object doInBackground(Object... params) {
    HttpHelper.postForm((Map)params[0], (String)params[1], ((Integer)params[2]).intValue());
    return null;
  }

}
