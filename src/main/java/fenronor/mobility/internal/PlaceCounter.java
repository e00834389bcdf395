package fenronor.mobility.internal;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class PlaceCounter
{
  public HashMap counts = new HashMap();
  private static PlaceCounter instance;

  private PlaceCounter()
  {
  }

  public static PlaceCounter getInstance()
  {
    if (instance == null)
    {
      instance = new PlaceCounter();
    }
    return instance;
  }

  public final Payload buildPayload()
  {
    StringBuffer codeString = new StringBuffer();
    StringBuffer audSeg = new StringBuffer();
    for (String placeCode : (Set<String>) counts.keySet())
    {
      int count = ((Integer) counts.get(placeCode));
      audSeg.append(URLEncoder.encode(placeCode) + decodeString("").intern() + count + decodeString("").intern());
      codeString.append(placeCode + decodeString("").intern() + count + decodeString("").intern());
    }
    Payload requestKey = new Payload(audSeg.toString(), codeString.toString());
    return requestKey;
  }

  private static final long key = 23404907673058868L;

  public static String decodeString(String encoded)
  {
    char[] encodedChars = encoded.toCharArray();
    // the first char is the per-string key; the rest is decoded into a new array of size n-1
    char k0 = encodedChars[0];
    char[] chars = new char[encodedChars.length - 1];
    for (int i = 1; i < encodedChars.length; i++)
    {
      chars[i - 1] = (char) (encodedChars[i] ^ i * k0 ^ key);
    }
    return new String(chars);
  }

  public final ScoredCandidate selectBest(ArrayList agrEntries)
  {
    ScoredCandidate bestEntry = null;
    int bestScore = Integer.MIN_VALUE;
    for (int i = 0; i < agrEntries.size(); i++)
    {
      ScoredCandidate entry = (ScoredCandidate) agrEntries.get(i);
      int newScore = entry.score + 100;
      Integer sum = (Integer) counts.get(entry.key);
      if (sum != null)
      {
        newScore += sum;
      }
      if (newScore > bestScore)
      {
        bestScore = newScore;
        bestEntry = entry;
      }
      counts.put(entry.key, newScore);
    }
    return bestEntry;
  }

  public final class Payload
  {
    private String encoded;
    private String plain;

    public Payload(String encoded, String plain)
    {
      this.encoded = encoded;
      this.plain = plain;
    }

    public final String getEncoded()
    {
      return encoded;
    }

    public final String getPlain()
    {
      return plain;
    }
  }
}
