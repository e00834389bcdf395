/*
 * Adapts an ActivityDetector to IActivityClassification. start passes a listener, or a do-nothing
 * one, to the engine once; reset releases the engine and clears the classification state. The get
 * methods turn that state into text and return an empty string until start has run. The state
 * fields are public, and this class only clears them.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.activityclassification.IActivityClassification;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;

public final class ActivityClassifier
  implements IActivityClassification
{
  public boolean started = false;
  /**
   * Stands in for a null listener, so listener is never null after start.
   */
  private static final IActivityClassification.ActivityListener NO_OP_LISTENER = new IActivityClassification.ActivityListener()
  {
    @Override
    public final void onActivitiesChanged(ArrayList<Pair<IActivityClassification.Activity, Double>> activities) {}
  };
  private IActivityClassification.ActivityListener listener = NO_OP_LISTENER;
  public ActivityDetector engine = new ActivityDetector();
  public double[] probabilities = null;
  public double[] confidences = null;
  public int currentCode = -1;
  public IActivityClassification.Activity currentActivity = IActivityClassification.Activity.NONE;
  public IActivityClassification.Activity previousActivity = IActivityClassification.Activity.NONE;
  public double confidence = 0.0D;
  public double lastScore = 0.0D;
  public double lastTime = 0.0D;
  /**
   * Maps numeric class codes to activities: -1 (the starting currentCode) is NONE, and codes 4 and
   * 5 both map to VEHICLE.
   */
  public HashMap<Integer, IActivityClassification.Activity> activityByCode = new HashMap();
  
  public ActivityClassifier()
  {
    this.activityByCode.put(Integer.valueOf(-1), IActivityClassification.Activity.NONE);
    this.activityByCode.put(Integer.valueOf(0), IActivityClassification.Activity.STILL);
    this.activityByCode.put(Integer.valueOf(1), IActivityClassification.Activity.WALKING);
    this.activityByCode.put(Integer.valueOf(2), IActivityClassification.Activity.RUNNING);
    this.activityByCode.put(Integer.valueOf(3), IActivityClassification.Activity.CYCLING);
    this.activityByCode.put(Integer.valueOf(4), IActivityClassification.Activity.VEHICLE);
    this.activityByCode.put(Integer.valueOf(5), IActivityClassification.Activity.VEHICLE);
  }
  
  /**
   * The listener field is replaced on every call, but the engine only receives the listener from
   * the call that started it. Returns 1 when this call began the engine and 0 when it was already
   * running.
   */
  public final int start(IActivityClassification.ActivityListener newListener)
  {
    this.listener = newListener;
    if (this.listener == null) {
      this.listener = NO_OP_LISTENER;
    }
    if (this.started) {
      return 0;
    }
    this.engine.begin(this.listener);
    this.started = true;
    return 1;
  }
  
  /**
   * release runs only while started, so a second reset does not release the engine again.
   * lastScore and lastTime are left as they were, and a later start calls begin again.
   */
  public final void reset()
  {
    this.probabilities = null;
    this.confidences = null;
    if (this.started)
    {
      this.started = false;
      this.engine.release();
    }
    this.currentCode = -1;
    this.currentActivity = IActivityClassification.Activity.NONE;
    this.previousActivity = IActivityClassification.Activity.NONE;
    this.confidence = 0.0D;
  }
  
  public final String getSignature()
  {
    if (!this.started) {
      return "";
    }
    return decrypt("").intern() + "" + decrypt("").intern() + decrypt("").intern() + "" + decrypt("").intern();
  }
  
  public final String getStatus()
  {
    if (!this.started) {
      return "";
    }
    String str = "" + this.currentActivity.name();
    // confidence is a fraction, so 0.873 becomes 87.3, and the int cast truncates it to 87 rather
    // than rounding.
    double d = this.confidence * 100.0D;
    return str + decrypt("").intern() + (int)d + decrypt("").intern();
  }
  
  public final String getProbabilitiesString()
  {
    if ((!this.started) || (this.probabilities == null)) {
      return "";
    }
    String str = "";
    double[] values = this.probabilities;
    int j = values.length;
    int i = 0;
    // Each value becomes a truncated percentage followed by the separator, including after the
    // last one. For example, 0.256 gives 25 and 0.5 gives 50.
    while (i < j)
    {
      double d = values[i];
      str = str + (int)(d * 100.0D) + decrypt("").intern();
      i += 1;
    }
    return str;
  }
  
  public final String getConfidencesString()
  {
    String str2 = "";
    String str1 = str2;
    // Formats confidences the same way as getProbabilitiesString. str1 takes the built text only
    // when the loop exits, so it stays empty unless started and confidences is set.
    if (this.started)
    {
      str1 = str2;
      if (this.confidences != null)
      {
        double[] values = this.confidences;
        int j = values.length;
        int i = 0;
        for (;;)
        {
          str1 = str2;
          if (i >= j) {
            break;
          }
          double d = values[i];
          str2 = str2 + (int)(d * 100.0D) + decrypt("").intern();
          i += 1;
        }
      }
    }
    return str1;
  }
  
  /**
   * The output is one character shorter than the input. The XOR works in long, and the char cast
   * keeps only the low 16 bits. decodeCounter and decodeState change on each call, but they never
   * feed into the result.
   */
  public static String decrypt(String encoded)
  {
    int index = 1;
    decodeCounter = (decodeState + 21) % 128;
    char[] input = encoded.toCharArray();
    char seed = input[0];
    char[] output = new char[input.length - 1];
    // every character after the first is XORed with its index times the first character and the key
    while (index < input.length)
    {
      decodeState = (decodeCounter + 61) % 128;
      output[index - 1] = (char) (int) (input[index] ^ index * seed ^ decodeKey);
      index++;
    }
    return new String(output);
  }
  
  private static long decodeKey = 1922634927186761349L;
  private static int decodeCounter = 0;
  private static int decodeState = 1;
}
