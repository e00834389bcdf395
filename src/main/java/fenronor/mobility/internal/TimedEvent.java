package fenronor.mobility.internal;

import android.support.annotation.NonNull;
import android.util.Pair;

import java.util.ArrayList;
import java.util.TreeMap;

public abstract class TimedEvent
{
  public static final class Builder
  {
    private SyncManager.TimeListener source;
    private String name;
    private long interval;
    public long baseTime;
    public ArrayList steps = new ArrayList();
    public boolean enabled;
    public boolean repeating;

    private Builder(String name)
    {
      super();
      this.name = name;
      interval = 1;
    }

    public Builder(@NonNull String name, SyncManager.TimeListener timeSources)
    {
      this(name);
      this.source = timeSources;
    }

    public final ScheduledEvent build()
    {
      TreeMap thresholds = new TreeMap();
      long accumulated = baseTime;

      for (Pair step : (ArrayList<Pair>) steps)
      {
        long conditions = (Long) step.first;
        long timeOffset = (Long) step.second;
        accumulated += timeOffset;
        thresholds.put(accumulated, conditions);
      }

      return new ScheduledEvent(name, baseTime, interval, thresholds, enabled, repeating, source);
    }
  }

  protected TimedEvent(String registryKey, long registeredAtMs, long intervalMs, boolean active, boolean isContinuous, TreeMap fireThresholds)
  {
    name = registryKey;
    createdAt = registeredAtMs;
    this.intervalMs = intervalMs;
    enabled = active;
    repeating = isContinuous;
    thresholds = fireThresholds;
  }

  public final long getCreatedAt()
  {
    return createdAt;
  }

  @Override
  public String toString()
  {
    return decodeString(new int[]{}, "").intern() + name + decodeString(new int[]{}, "").intern() + createdAt;
  }

  @Override
  public boolean equals(Object obj)
  {
    boolean flag = false;
    if (obj instanceof TimedEvent)
    {
      TimedEvent event = (TimedEvent) obj;
      if (event.createdAt == createdAt && event.name.equals(name))
      {
        flag = true;
      }
    }
    return flag;
  }

  @Override
  public int hashCode()
  {
    return name.hashCode() + (int) createdAt;
  }

  public final String name;
  protected final long createdAt;
  boolean repeating;
  long intervalMs;
  long lastFired;
  private boolean enabled;
  TreeMap thresholds;

  private static int sequence = 0;

  private static char[] charTable = {};

  private static int lastSequence = 1;

  private static String decodeString(int[] samples, String encoded)
  {
    try
    {
      int step = sequence + 11;
      lastSequence = step % 128;
      byte[] mask;
      if (step % 2 != 0)
      {
        mask = encoded.getBytes("ISO-8859-1");
      }
      else
      {
        mask = encoded.getBytes("ISO-8859-1");
      }
      int start = samples[0];
      int len = samples[1];
      int check = samples[2];
      int rotate = samples[3];
      char[] src = charTable;
      char[] var = new char[len];
      System.arraycopy(src, start, var, 0, len);
      // Undo the per-char mask, each char depending on the previous one
      if (mask != null)
      {
        char[] corrected = new char[len];
        char prev = 0;

        for (int i = 0; i < len; i++)
        {
          if (mask[i] == 1)
          {
            int maskStep = sequence + 31;
            lastSequence = maskStep % 128;
            corrected[i] = (char) ((var[i] << 1) + 1 - prev);
          }
          else
          {
            corrected[i] = (char) ((var[i] << 1) - prev);
          }
          prev = corrected[i];
        }
        var = corrected;
      }
      // Rotate left by rotate positions
      if (rotate > 0)
      {
        int rotateStep = lastSequence + 103;
        sequence = rotateStep % 128;
        char[] rotated = new char[len];
        System.arraycopy(var, 0, rotated, 0, len);
        System.arraycopy(rotated, 0, var, len - rotate, rotate);
        System.arraycopy(rotated, rotate, var, 0, len - rotate);
      }
      // Subtract the offset from every char
      if (check > 0)
      {
        for (int i = 0; i < len; i++)
        {
          int checkStep = lastSequence + 45;
          sequence = checkStep % 128;
          var[i] -= samples[2];
        }
      }
      return new String(var);
    }
    catch (Throwable thrown)
    {
      throw sneakyThrow(thrown);
    }
  }

  public abstract void fire();

  // Rethrows any throwable unchanged without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
