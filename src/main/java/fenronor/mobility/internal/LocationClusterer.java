package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LocationClusterer
{
  private LocationCache store;
  private LocationStore prefs;
  private SystemTimeSource clock;

  public LocationClusterer(LocationCache locCache, LocationStore locPrefs, SystemTimeSource systemTime)
  {
    store = locCache;
    prefs = locPrefs;
    clock = systemTime;
  }

  public final ArrayList resolveClusters(ArrayList placeKeys, int proximity, Location pos)
  {
    long now = clock.now();
    String pruneTimeKey = LocationStore.decode(196, '\0', 18).intern();
    long lastPruneTime = prefs.prefs.getLong(pruneTimeKey, now);
    if (!prefs.prefs.contains(pruneTimeKey))
    {
      // the first run stores its time, so that singles are pruned a week later
      prefs.prefs.edit().putLong(pruneTimeKey, now).commit();
    }

    if ((MobilityService.debugFlags & MobilityService.debugMask) > 0)
    {
      Log.i(decodeString("").intern(), decodeString("").intern() + proximity);
    }

    int idx = 0;
    while (idx < placeKeys.size())
    {
      String key = ((String) placeKeys.get(idx)).replaceAll(decodeString("").intern(), decodeString("").intern());

      placeKeys.set(idx, key);

      ((LocationCache) store).incrementCount(key, proximity);
      ++idx;
    }
    ArrayList sessionBuckets = ((LocationCache) store).getTrails();
    updateClusters(store, sessionBuckets, placeKeys, pos);
    HashMap hits = ((LocationCache) store).getCounts();
    if ((MobilityService.debugFlags & MobilityService.debugMask) > 0)
    {
      for (String city : (Set<String>) hits.keySet())
      {
        Map scores = (Map) hits.get(city);
        for (Integer setHcnt : (Set<Integer>) scores.keySet())
        {
          Log.i(decodeString("").intern(), decodeString("").intern() + city + decodeString("").intern() + setHcnt + decodeString("").intern() + scores.get(setHcnt));
        }
      }
    }
    ArrayList summary = pickBestClusters(hits, sessionBuckets);
    if (now - lastPruneTime > 604800000L)
    {
      ((LocationCache) store).purgeSingles(hits);
      prefs.prefs.edit().putLong(pruneTimeKey, now).commit();
    }
    return summary;
  }

  private static long key = -1096786694189272464L;

  private static String decodeString(String encoded)
  {
    char[] encodedChars = encoded.toCharArray();
    char[] chars = BitPermutation.permute(key, encodedChars);
    // The first 4 chars act as a pad for the rest
    for (int i = 4; i < chars.length; i++)
    {
      chars[i] = (char) (chars[i] ^ chars[i % 4] ^ (i - 4) * key);
    }
    // Return substring starting at index 4
    return new String(chars, 4, chars.length - 4);
  }

  private static void updateClusters(LocationCache store, ArrayList sessionBuckets, ArrayList placeKeys, Location pos)
  {
    boolean merged = false;
    for (int i = 0; i < sessionBuckets.size() && !merged; i++)
    {
      // select smaller/larger lists relative to placeKeys size
      boolean placeKeysLarger = placeKeys.size() >= ((Trail) sessionBuckets.get(i)).items.size();
      List smaller;
      List larger;
      Trail trail = (Trail) sessionBuckets.get(i);
      if (placeKeysLarger)
      {
        smaller = trail.items;
        larger = placeKeys;
      }
      else
      {
        smaller = placeKeys;
        larger = trail.items;
      }
      // count items of smaller that are missing from / present in larger
      int missing = 0;
      int present = 0;
      List toAdd = new ArrayList<>();
      for (int j = 0; j < smaller.size(); j++)
      {
        if (!larger.contains(smaller.get(j)))
        {
          missing++;
          toAdd.add(smaller.get(j));
        }
        else
        {
          present++;
        }
      }

      boolean contains = false;
      if (missing == 0)
      {
        contains = true;
      }
      else if (present > 0)
      {
        larger.addAll(toAdd);
        contains = true;
      }

      if (contains)
      {
        merged = true;
        if (placeKeys.size() > trail.items.size() || (!placeKeysLarger && missing > 0))
        {
          // a merge happened, into placeKeys or into the trail's keys: update db with the merged list
          store.updatePoints(trail.id, (ArrayList) larger);
        }
        if (pos != null && pos.getLatitude() != 0 && pos.getLongitude() != 0)
        {
          // update the trail location
          int size = trail.id;
          store.dbHelper.getWritableDatabase();
          // fetch current values
          Trail trail2 = store.getTrail(size);
          double cnt = trail2.mass;
          if (cnt != 0)
          {
            // calculate new trail values
            double newLat = (1 / (1 + cnt)) * pos.getLatitude() + (cnt / (1 + cnt)) * trail2.latitude;
            double newLong = (1 / (1 + cnt)) * pos.getLongitude() + (cnt / (1 + cnt)) * trail2.longitude;
            trail2.latitude = newLat;
            trail2.longitude = newLong;
            trail2.mass = Math.min((int) (cnt + 1), 50);
          }
          else
          {
            trail2.latitude = pos.getLatitude();
            trail2.longitude = pos.getLongitude();
            trail2.mass = 1;
          }
          SQLiteDatabase db = store.dbHelper.getWritableDatabase();
          ContentValues values = new ContentValues();
          values.put(LocationCache.decode(41, '\0', 3).intern(), trail2.latitude);
          values.put(LocationCache.decode(44, '\uda22', 3).intern(), trail2.longitude);
          values.put(LocationCache.decode(47, '\0', 3).intern(), trail2.mass);
          db.update(LocationCache.decode(50, '\0', 15).intern(), values, LocationCache.decode(65, '\u9ba6', 3).intern() + trail2.id, null);
        }
      }
    }
    if (!merged)
    {
      store.saveTrail(placeKeys, pos);
    }
  }

  private static ArrayList pickBestClusters(HashMap scored, ArrayList trails)
  {
    Map trailToNum = new HashMap();
    Map trailToTime = new HashMap();
    ArrayList topTrails = new ArrayList();
    for (int i = 0; i < trails.size(); i++)
    {
      Trail trail = (Trail) trails.get(i);
      List points = trail.items;

      int count = 0;
      int countT = 0;
      for (int j = 0; j < points.size(); j++)
      {
        Map hr = (Map) scored.get(points.get(j));
        if (hr != null)
        {
          // sum of slots 0..5
          for (int l = 0; l < 6; l++)
          {
            Integer hcnt = (Integer) hr.get(l);
            count = (hcnt != null) ? count + hcnt : count;
          }
          trailToNum.put(trail, count);
          // sum of slots 11..15
          for (int l = 11; l < 16; l++)
          {
            Integer hcnt = (Integer) hr.get(l);
            countT = (hcnt != null) ? countT + hcnt : countT;
          }
          trailToTime.put(trail, countT);
        }
      }
    }

    int topCT = 0;
    Trail morning = null;
    Set<Map.Entry<Trail, Integer>> ctSet = trailToNum.entrySet();
    for (Map.Entry<Trail, Integer> en : ctSet)
    {
      if (en.getValue() > topCT)
      {
        topCT = en.getValue();
        morning = en.getKey();
      }
    }
    topTrails.add(morning);

    int topT = 0;
    Trail evening = null;
    Set<Map.Entry<Trail, Integer>> tSet = trailToTime.entrySet();
    for (Map.Entry<Trail, Integer> e : tSet)
    {
      if (e.getValue() > topT)
      {
        topT = e.getValue();
        evening = e.getKey();
      }
    }
    topTrails.add(evening);
    return topTrails;
  }
}
