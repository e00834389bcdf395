/*
 * Holds a copy of a sample array with a mean, minimum and maximum given by the caller. Only the
 * full constructor sets filled to 1.
 */
package fenronor.mobility.internal;

import java.util.Arrays;

final class SampleWindow
  extends SampleBase
{
  int count;
  double[] values = null;
  double mean;
  private double minimum;
  private double maximum;
  private int filled;
  
  public SampleWindow() {}
  
  public SampleWindow(double[] samples, double mean, double minimum, double maximum)
  {
    this.count = samples.length;
    this.values = Arrays.copyOf(samples, samples.length);
    this.mean = mean;
    this.minimum = minimum;
    this.maximum = maximum;
    this.filled = 1;
  }
}
