/*
 * Computes summary statistics for one array of doubles: mean, sample variance, skewness, root mean
 * square, range, median and median absolute deviation. The constructors that take data copy it
 * into values, and the list one casts each element to Double. Variance and skewness build on mean,
 * and the deviation measure builds on median.
 */
package fenronor.mobility.internal;

import java.util.ArrayList;
import java.util.Arrays;

final class SampleStatistics
{
  double[] values = null;
  boolean unsorted = true;
  int count;
  
  public SampleStatistics() {}
  
  public SampleStatistics(ArrayList list)
  {
    this.count = list.size();
    this.values = new double[this.count];
    int i = 0;
    while (i < this.count)
    {
      this.values[i] = ((Double)list.get(i)).doubleValue();
      i += 1;
    }
  }
  
  public SampleStatistics(double[] samples)
  {
    this.values = Arrays.copyOf(samples, samples.length);
    this.count = samples.length;
  }
  
  /**
   * Sorts values in place on every call, because unsorted is never cleared. For {3,1,2,5} the
   * sorted middle pair 2 and 3 gives 2.5.
   */
  public final double median()
  {
    if (this.unsorted) {
      Arrays.sort(this.values);
    }
    if (this.values.length % 2 == 0) {
      return (this.values[(this.values.length / 2 - 1)] + this.values[(this.values.length / 2)]) / 2.0D;
    }
    return this.values[(this.values.length / 2)];
  }
  
  public final double mean()
  {
    double d1 = 0.0D;
    double[] samples = this.values;
    int j = samples.length;
    int i = 0;
    while (i < j)
    {
      double d2 = samples[i];
      d1 += d2;
      i += 1;
    }
    // Divides by count, so an empty sample gives NaN.
    return d1 / this.count;
  }
  
  public final double variance()
  {
    double d1 = mean();
    double d2 = 0.0D;
    double[] samples = this.values;
    int j = samples.length;
    int i = 0;
    while (i < j)
    {
      double d3 = samples[i];
      d2 = (d1 - d3) * (d1 - d3) + d2;
      i += 1;
    }
    // Divides by count minus one (sample variance). A single sample therefore divides by zero.
    return d2 / (this.count - 1.0D);
  }
  
  public final double range()
  {
    double min = this.values[0];
    double max = this.values[0];
    int i = 1;
    while (i < this.values.length)
    {
      min = Math.min(min, this.values[i]);
      max = Math.max(max, this.values[i]);
      i += 1;
    }
    return max - min;
  }
  
  // third central moment over the cube of the standard deviation
  public final double skewness()
  {
    double d1 = mean();
    double d2 = 0.0D;
    double[] samples = this.values;
    int j = samples.length;
    int i = 0;
    while (i < j)
    {
      double d3 = samples[i] - d1;
      d2 += d3 * d3 * d3;
      i += 1;
    }
    // The third moment divides by count, while variance divides by count minus one.
    return d2 / this.count / Math.pow(variance(), 1.5D);
  }
  
  public final double rootMeanSquare()
  {
    double d1 = 0.0D;
    double[] samples = this.values;
    int j = samples.length;
    int i = 0;
    while (i < j)
    {
      double d2 = samples[i];
      d1 += d2 * d2;
      i += 1;
    }
    return Math.sqrt(d1 / this.count);
  }
  
  /**
   * Works on a copy, though median itself still sorts values. For {1,2,3,5} the median is 2.5, the
   * sorted deviations are 0.5, 0.5, 1.5, 2.5, and the result is 1.0.
   */
  public final double medianAbsoluteDeviation()
  {
    double[] deviations = Arrays.copyOf(this.values, this.values.length);
    double d = median();
    int i = 0;
    while (i < deviations.length)
    {
      deviations[i] = Math.abs(deviations[i] - d);
      i += 1;
    }
    Arrays.sort(deviations);
    if (deviations.length % 2 == 0) {
      return (deviations[(deviations.length / 2 - 1)] + deviations[(deviations.length / 2)]) / 2.0D;
    }
    return deviations[(deviations.length / 2)];
  }
}
