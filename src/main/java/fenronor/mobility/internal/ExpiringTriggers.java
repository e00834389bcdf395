package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class ExpiringTriggers
{
  private SystemTimeSource clock;
  private Config sensorSources;

  public ExpiringTriggers(SystemTimeSource systemTime, Config sensorConfig)
  {
    clock = systemTime;
    sensorSources = sensorConfig;
  }

  public final ArrayList takeExpired(@NonNull HashSet scheduled)
  {
    long nowMs = clock.now();
    ArrayList due = collectDue(nowMs, scheduled);
    Iterator it = due.iterator();
    while (it.hasNext())
    {
      TimedEvent event = (TimedEvent) it.next();
      markFired(event);
    }
    return due;
  }

  private void markFired(TimedEvent event)
  {
    long nowMs = clock.now();
    LogManager.getInstance().log(ServiceLoggingSettings.LogType.SCHEDULER, decodeString("").intern(), event.toString());
    event.fire();
    event.lastFired = nowMs;
  }

  @NonNull
  private ArrayList collectDue(long nowMs, HashSet scheduled)
  {
    ArrayList result = new ArrayList();
    for (TimedEvent event : (HashSet<TimedEvent>) scheduled)
    {
      long elapsed = nowMs - event.lastFired;
      boolean passesInterval = elapsed > event.intervalMs;
      boolean meetsConditions = passesInterval && matchesConditions(elapsed, event.thresholds);
      if (passesInterval && meetsConditions)
      {
        result.add(event);
      }
    }
    return result;
  }

  private static final char key1 = '\ucdf6', key2 = '\u28e6', key3 = '\u4a69', key4 = '\ucd19';

  private static String decodeString(String encrypted)
  {
    char[] encArray = encrypted.toCharArray();
    // Allocate result array of the same size as the encrypted array
    char[] pairView = new char[encArray.length];
    // Process in 2-character blocks
    char[] currentBlock = new char[2];
    for (int i = 0; i < encArray.length; i += 2)
    {
      // Extract the current pair
      currentBlock[0] = encArray[i];
      currentBlock[1] = encArray[i + 1];

      // Decode the pair in place
      CharBlockDecipher.decipher(currentBlock, key2, key4, key3, key1);
      // Store decrypted characters into the pairView array
      pairView[i] = currentBlock[0];
      pairView[i + 1] = currentBlock[1];
    }
    // The first decoded character holds the length
    char length = pairView[0];
    return new String(pairView, 1, length);
  }

  private boolean matchesConditions(long elapsedMs, TreeMap thresholds)
  {
    if (!thresholds.isEmpty())
    {
      for (Map.Entry entry : (Set<Map.Entry>) thresholds.entrySet())
      {
        if (elapsedMs <= (Long) entry.getKey())
        {
          long anyOf = (Long) entry.getValue();
          Config sensorConfig = sensorSources;
          List sensors = new ArrayList();
          long conditionMap = 0L;
          long[] ids = Checkable.ids;

          int i = 0;
          while (i < 2)
          {
            long id = ids[i];
            boolean condition = (anyOf & id) != 0L;
            if (condition)
            {
              conditionMap |= id;
              if (id == 1L)
              {
                int step = Config.flowCounter + 13;
                Config.flowState = step % 128;
                if (sensorConfig.stateCheck == null)
                {
                  sensorConfig.stateCheck = new ServiceStateCheck(sensorConfig.service);
                }
                sensors.add(sensorConfig.stateCheck);
              }
              if (id == 2L)
              {
                if (sensorConfig.store == null)
                {
                  sensorConfig.store = new ServiceActivityAdapter(sensorConfig.service);
                }
                sensors.add(sensorConfig.store);
              }
            }
            i++;
          }

          if (conditionMap != anyOf)
          {
            // the mask names a source that is not supported
            int step = Config.flowCounter + 59;
            Config.flowState = step % 128;
            throw new IllegalStateException(Config.unscramble("").intern());
          }
          Iterator sensorIt = sensors.iterator();
          while (sensorIt.hasNext())
          {
            if (!((Checkable) sensorIt.next()).isActive())
            {
              return false;
            }
          }
        }
      }
      return true;
    }
    return true;
  }
}
