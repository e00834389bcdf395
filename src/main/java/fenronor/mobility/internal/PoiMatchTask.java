/*
 * Scores, off the main thread, how far the current fix falls inside each candidate POI polygon. It
 * then passes the scores and the fix time to a listener. The constructor stores the fix, the
 * candidates and the listener, doInBackground builds a map from POI to score, and onPostExecute
 * hands that map on.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.api.common.Point;
import fenronor.pd.service.api.poi.POI;

import android.location.Location;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class PoiMatchTask extends AsyncTask {
  private Location location;
  private ResultListener callback;
  private ArrayList pois;
  private TrackingConfig provider;

  @Override
  protected final Object doInBackground(Object[] params) {
    Map pois2poi = new HashMap();
    // Converts the fix accuracy from metres to kilometres and scales it by a fixed factor, so it
    // can be added directly to latitude and longitude.
    double radius = location.getAccuracy() / 1000.0F * 0.0090437173295711;
    double curLat = location.getLatitude();
    double curLong = location.getLongitude();
    for (Object poi : pois) {
      int d = 0;
      // A centre point that lies inside the polygon adds 4 to the score.
      if (((POI)poi).getPolygon().contains(new Point(curLat, curLong))) {
        d = 4;
      }
      // Tests sixteen points on a circle around the fix, spaced pi/8 radians apart, and each one
      // inside the polygon adds 1.
      for (int angle = 0; angle < 16; ++angle) {
        double testLongitude;
        double testLatitude;
        double angleRad = 0.39269908169872414 * angle;
        if (((POI)poi).getPolygon().contains(new Point(testLatitude = curLat + radius * Math.cos(angleRad), testLongitude = curLong + radius * Math.sin(angleRad)))) {
          ++d;
        }
      }
      // The score can reach 20 at most, so d/20 falls between 0.05 and 1.0. For example, the
      // centre plus 6 ring points gives 10/20 = 0.5. POIs that score zero are left out of the map.
      if (d != 0) {
        pois2poi.put(poi, (float)d / 20.0f);
      }
    }
    return pois2poi;
  }

  @Override
  protected final void onPostExecute(Object result) {
    Map pois = (Map)result;
    super.onPostExecute(pois);
    this.callback.onResult(pois, this.location.getTime());
  }

  public PoiMatchTask(TrackingConfig provider, Location location, ArrayList pois, ResultListener callback) {
    this.provider = provider;
    this.location = location;
    this.pois = pois;
    this.callback = callback;
  }

  public static interface ResultListener {
    void onResult(Map<POI, Float> locationPoiMapResult, long time);
  }
}
