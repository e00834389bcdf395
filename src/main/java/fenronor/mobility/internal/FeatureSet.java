package fenronor.mobility.internal;

final class FeatureSet
{
  double[] xValues;
  double[] yValues;
  double[] zValues;
  double[] magnitudes;
  int sampleCount;
  SampleStatistics xWindow;
  SampleStatistics yWindow;
  double[] timestamps;
  SampleStatistics zWindow;
  SampleStatistics magnitudeWindow;
  int bucketSize;
  double[] buffer = null;
  SpreadCalculator window = new SpreadCalculator();
  
  public FeatureSet() {}
  
  static double[] magnitude(double[] xs, double[] ys, double[] zs)
  {
    if ((xs.length != ys.length) || (xs.length != zs.length)) {
      throw new IllegalArgumentException(decrypt("", 46, (byte) 17).intern());
    }
    if (xs.length <= 1) {
      throw new IllegalArgumentException(decrypt("", 50, (byte) 49).intern());
    }
    double[] result = new double[xs.length];
    int j = result.length;
    int i = 0;
    while (i < j)
    {
      result[i] = Math.sqrt(xs[i] * xs[i] + ys[i] * ys[i] + zs[i] * zs[i]);
      i += 1;
    }
    return result;
  }
  
  final double correlation()
  {
    double d3 = 0.0D;
    double d1 = this.magnitudeWindow.mean();
    double d5 = this.yWindow.mean();
    double d2 = this.xWindow.mean();
    int count = this.sampleCount;
    int i = 0;
    while (i < count)
    {
      double d6 = this.magnitudes[i];
      double d7 = this.xValues[i];
      double d4 = this.zValues[i];
      d3 += Math.abs((d6 - d1) * (d7 - d5) * (d4 - d2));
      i += 1;
    }
    return d3 / this.sampleCount / (Math.sqrt(this.magnitudeWindow.variance() * this.yWindow.variance() * this.xWindow.variance()) + 1.0E-010D);
  }
  
  protected final void reset()
  {
    this.window.clearAll();
    this.window.primaryIndices = null;
    this.window.secondaryIndices = null;
    this.window.sortedIndices = null;
    this.window.secondaryFwdMinIdx = null;
    this.window.secondaryRevMinIdx = null;
    this.window.primaryFwdMinIdx = null;
    this.window.primaryRevMinIdx = null;
    this.window.primaryFwdMaxIdx = null;
    this.window.primaryRevMaxIdx = null;
    this.window.secondaryFwdMaxIdx = null;
    this.window.secondaryRevMaxIdx = null;
    this.window.primaryDiffs = null;
    this.window.secondaryDiffs = null;
    this.window.primaryBound = null;
    this.window.secondaryBound = null;
    this.window.primarySpreads = null;
    this.window.secondarySpreads = null;
    this.window.primaryValues = null;
    this.window.secondaryValues = null;
    this.window.primaryLevels = null;
    this.window.secondaryLevels = null;
  }
  
  // decodes character pairs through a square lookup table of gridSize columns
  private static String decrypt(String encoded, int length, byte offset)
  {
    decodeCounter = (decodeState + 77) % 128;
    char[] input = encoded.toCharArray();
    char[] lookup = FeatureSet.table;
    char size = gridSize;
    char[] output = new char[length];
    // with an odd length the last character is only shifted by the offset
    if (length % 2 != 0)
    {
      decodeCounter = (decodeState + 41) % 128;
      length--;
      output[length] = (char) (input[length] - offset);
    }
    if (length > 1)
    {
      decodeState = (decodeCounter + 35) % 128;
      int index = 0;
      while (index < length)
      {
        decodeState = (decodeCounter + 7) % 128;
        char first = input[index];
        char second = input[index + 1];
        if (first == second)
        {
          decodeCounter = (decodeState + 25) % 128;
          output[index] = (char) (first - offset);
          output[index + 1] = (char) (second - offset);
        }
        else
        {
          int firstRow = first / size;
          int firstColumn = first % size;
          int secondRow = second / size;
          int secondColumn = second % size;
          if (firstColumn == secondColumn)
          {
            decodeCounter = (decodeState + 83) % 128;
            int shiftedFirstRow = (firstRow + size - 1) % size;
            int shiftedSecondRow = (secondRow + size - 1) % size;
            output[index] = lookup[shiftedFirstRow * size + firstColumn];
            output[index + 1] = lookup[shiftedSecondRow * size + secondColumn];
          }
          else if (firstRow == secondRow)
          {
            decodeState = (decodeCounter + 59) % 128;
            int shiftedFirstColumn = (firstColumn + size - 1) % size;
            int shiftedSecondColumn = (secondColumn + size - 1) % size;
            output[index] = lookup[shiftedFirstColumn + firstRow * size];
            output[index + 1] = lookup[shiftedSecondColumn + secondRow * size];
          }
          else
          {
            output[index] = lookup[firstRow * size + secondColumn];
            output[index + 1] = lookup[firstColumn + secondRow * size];
          }
        }
        index += 2;
      }
    }
    return new String(output);
  }
  
  private static char gridSize = '\u0006';
  private static char[] table = {};
  private static int decodeCounter = 0;
  private static int decodeState = 1;
}
