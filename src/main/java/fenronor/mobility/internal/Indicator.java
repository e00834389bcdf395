/*
 * Declares the contract for indicators, which can be reset, compute values, and evaluate prices
 * into a FeatureVector.
 */
package fenronor.mobility.internal;

public abstract class Indicator {
    protected int cursor = -1;

    public abstract void reset();

    public abstract double[] computeValues();

    public abstract FeatureVector evaluate(double[] prices, double open, double close);

}
