package fenronor.mobility.internal;

public final class ScoredCandidate
{
  public int score;
  public String key;

  public ScoredCandidate(String placeKey, int reputation)
  {
    key = placeKey;
    score = reputation;
  }
}
