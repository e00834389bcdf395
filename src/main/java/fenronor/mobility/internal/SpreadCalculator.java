/*
 * For each index in two index lists, measures a distance along levels between the points where
 * values cross halfway to that index's bound value. Both series sit in static fields, so every
 * instance shares them. setSeries installs the series and allocate empties every list.
 * computeBounds runs once per direction for each list and fills the limit-index lists.
 * computePrimarySpreads and computeSecondarySpreads read those limits together with primaryBound
 * and secondaryBound, which this class reads but never writes. The secondary side negates values
 * or flips comparisons, so it handles minima the way the primary side handles maxima.
 */
package fenronor.mobility.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class SpreadCalculator {

    /**
     * Static and shared by every instance, so a setSeries call on any instance replaces the series
     * that all instances read.
     */
    static double[] values;
    /**
     * Positions used for interpolation, indexed in parallel with values; static and shared like
     * values.
     */
    private static double[] levels;
    int length;
    double[] workBuffer = null;
    /**
     * Raw lists: the index lists hold Integer positions into values, and the bound, diff, spread,
     * value and level lists hold Double.
     */
    ArrayList primaryIndices = new ArrayList();
    ArrayList secondaryIndices = new ArrayList();
    /**
     * Must contain every entry of primaryIndices and secondaryIndices in the same relative order,
     * or computeBounds runs past its end.
     */
    ArrayList sortedIndices = new ArrayList();
    /**
     * Each Fwd/Rev list ends up aligned with primaryIndices or secondaryIndices, so entry i
     * belongs to index list entry i.
     */
    ArrayList primaryFwdMinIdx = new ArrayList();
    ArrayList primaryRevMinIdx = new ArrayList();
    ArrayList secondaryFwdMinIdx = new ArrayList();
    ArrayList secondaryRevMinIdx = new ArrayList();
    ArrayList primaryFwdMaxIdx = new ArrayList();
    ArrayList primaryRevMaxIdx = new ArrayList();
    ArrayList secondaryFwdMaxIdx = new ArrayList();
    ArrayList secondaryRevMaxIdx = new ArrayList();
    ArrayList primaryBound = new ArrayList();
    ArrayList secondaryBound = new ArrayList();
    ArrayList primaryDiffs = new ArrayList();
    ArrayList secondaryDiffs = new ArrayList();
    ArrayList primarySpreads = new ArrayList();
    ArrayList secondarySpreads = new ArrayList();
    ArrayList primaryValues = new ArrayList();
    ArrayList secondaryValues = new ArrayList();
    ArrayList primaryLevels = new ArrayList();
    ArrayList secondaryLevels = new ArrayList();

    public SpreadCalculator() {
    }

    /**
     * Reads exactly the first 52 characters and ignores any beyond them, raising each by 99 with
     * char wraparound, then rotating and reversing them.
     */
    private static String decrypt(String s) {

        char[] chars = s.toCharArray();
        char[] result = new char[52];
        for (int i = 0; i < 52; i++) {
            result[i] = (char) (298 + (int) chars[i]);
            result[i] -= 199;
        }

        // rotate left by two characters
        char[] copy = new char[52];
        // The snapshot keeps the first two characters, which the next copy would otherwise
        // overwrite before they are moved to the end.
        System.arraycopy(result, 0, copy, 0, 52);
        System.arraycopy(copy, 0, result, 50, 2);
        System.arraycopy(copy, 2, result, 0, 50);

        char[] out = new char[52];
        for (int i = 0; i < out.length; i++)
            out[i] = result[out.length - i - 1];

        return new String(out);
    }


    /**
     * Keeps the series from setSeries but drops every result list, so a new run starts empty.
     */
    final void allocate() {
        workBuffer = new double[13];
        clearAll();
    }

    /**
     * Must run before computing again, because the spread and collect methods use add(i, ...),
     * which inserts: old entries would stay behind the new ones instead of being replaced.
     */
    protected final void clearAll() {
        primaryIndices.clear();
        secondaryIndices.clear();
        sortedIndices.clear();
        primaryFwdMinIdx.clear();
        primaryRevMinIdx.clear();
        secondaryFwdMinIdx.clear();
        secondaryRevMinIdx.clear();
        primaryFwdMaxIdx.clear();
        primaryRevMaxIdx.clear();
        secondaryFwdMaxIdx.clear();
        secondaryRevMaxIdx.clear();

        primaryDiffs.clear();
        secondaryDiffs.clear();
        primaryBound.clear();
        secondaryBound.clear();
        primarySpreads.clear();
        secondarySpreads.clear();

        primaryValues.clear();
        secondaryValues.clear();
        primaryLevels.clear();
        secondaryLevels.clear();
    }

    /**
     * Copies both arrays so later changes by the caller have no effect; levels needs at least as
     * many entries as closePrices, since both are read with the same index.
     */
    public final void setSeries(double[] levels, double[] closePrices) {
        values = closePrices.clone();
        SpreadCalculator.levels = levels.clone();
        this.length = values.length;
    }

    /**
     * Shallow copy that casts each element to Integer, so any other element type throws
     * ClassCastException.
     */
    private static ArrayList copyIndices(ArrayList source) {
        ArrayList result = new ArrayList(source.size());

        for (Iterator it = source.iterator(); it.hasNext(); ) {
            result.add((Integer) it.next());
        }
        return result;
    }

    /**
     * Counts strictly greater Doubles only, so equal entries are not counted; for [1.0, 2.0, 3.0]
     * and 2.0 the result is 1.
     */
    static int countGreater(ArrayList source, double value) {
        int count = 0;

        for (Iterator it = source.iterator(); it.hasNext(); ) {
            count += ((Double) it.next() > value) ? 1 : 0;
        }
        return count;
    }

    /**
     * Entry i is the larger of values at the two indices list1[i] and list2[i], boxed as Double.
     */
    static ArrayList maxOfPairs(ArrayList list1, ArrayList list2) {
        if (list1.size() != list2.size())
            throw new IllegalArgumentException(decrypt("").intern());
        ArrayList temp = new ArrayList(list1.size());
        for (int i = 0; i < list1.size(); i++) {
            temp.add(Math.max(SpreadCalculator.values[((Integer) list1.get(i)).intValue()],
                    SpreadCalculator.values[((Integer) list2.get(i)).intValue()]));
        }
        return temp;
    }

    /**
     * Same pairing as maxOfPairs, but it keeps the smaller value.
     */
    static ArrayList minOfPairs(ArrayList list1, ArrayList list2) {
        if (list1.size() != list2.size())
            throw new IllegalArgumentException(decrypt("").intern());
        ArrayList temp = new ArrayList(list1.size());
        for (int i = 0; i < list1.size(); i++) {
            temp.add(Math.min(SpreadCalculator.values[((Integer) list1.get(i)).intValue()],
                    SpreadCalculator.values[((Integer) list2.get(i)).intValue()]));
        }
        return temp;
    }

    // Walks the sorted indices while keeping a monotonic stack of (value, minimum, index) entries.
    final void computeBounds(boolean forward, boolean psr) {
        // With psr the primary list is used with values as they are; otherwise the secondary list
        // is used and every value is negated, so the same stack logic serves minima.
        ArrayList indices;
        if (psr)
            indices = copyIndices(primaryIndices);
        else
            indices = copyIndices(secondaryIndices);

        // The local copy shadows the field, so reversing it leaves the shared sortedIndices
        // untouched.
        ArrayList sortedIndices = copyIndices(this.sortedIndices);

        // Walking backwards finds limits on the high-index side; the results are reversed back at
        // the end.
        if (!forward) {
            Collections.reverse(indices);
            Collections.reverse(sortedIndices);
        }

        ArrayList boundMinIdx = new ArrayList();
        ArrayList boundMaxIdx = new ArrayList();
        // Three parallel lists form one stack, and only positions 0..monoIter are live.
        // add(monoIter, ...) inserts, so stale entries above the top remain but are never read.
        List monoAux = new ArrayList();
        List monoVal = new ArrayList();
        List monoIdx = new ArrayList();

        // Starts at the most negative double, so no popped entry can replace it until a skipped
        // index sets a real minimum.
        double minVal = -Double.MAX_VALUE;
        int minIdx = 0;
        int bound = 0;
        int close = 0;
        int monoIter = -1;
        int step = 0;

        // If an entry of indices is missing from sortedIndices, bound runs past the end and get
        // throws IndexOutOfBoundsException.
        while (close < indices.size()) {

            // the indices are Integer objects: compared by value, as == holds only for the small cached ones
            for (; !sortedIndices.get(bound).equals(indices.get(step)); bound++) {

                // Each sortedIndices entry passed over before the current target becomes the
                // running minimum candidate.
                minIdx = ((Integer) sortedIndices.get(bound)).intValue();

                minVal = values[minIdx];

                if (!psr)
                    minVal = -minVal;

                // The empty-bodied loop pops entries whose stored minimum is above the new value,
                // since they can no longer supply the minimum.
                for (; monoIter >= 0 && ((Double) monoVal.get(monoIter)).doubleValue() > minVal; --monoIter) {
                }
            }

            double currVal = values[((Integer) sortedIndices.get(bound)).intValue()];

            if (!psr)
                currVal = -currVal;

            // Pops entries lower than the target, folding their stored minima into minVal and
            // minIdx.
            for (; monoIter >= 0 && ((Double) monoAux.get(monoIter)).doubleValue() < currVal; --monoIter) {

                if (((Double) monoVal.get(monoIter)).doubleValue() < minVal) {
                    minVal = ((Double) monoVal.get(monoIter)).doubleValue();
                    minIdx = ((Integer) monoIdx.get(monoIter)).intValue();
                }
            }

            int currIdx = minIdx;
            // Ties pop too, but their minimum goes to currIdx, so boundMaxIdx keeps the position
            // found before the equal-valued entries.
            for (; monoIter >= 0 && ((Double) monoAux.get(monoIter)).doubleValue() <= currVal; --monoIter) {

                if (((Double) monoVal.get(monoIter)).doubleValue() < minVal) {
                    minVal = ((Double) monoVal.get(monoIter)).doubleValue();
                    currIdx = ((Integer) monoIdx.get(monoIter)).intValue();
                }
            }
            // Pushes the target with its value, its minimum, and where that minimum lies.
            ++monoIter;
            monoAux.add(monoIter, Double.valueOf(currVal));
            monoVal.add(monoIter, Double.valueOf(minVal));
            monoIdx.add(monoIter, Integer.valueOf(currIdx));

            // close counts the targets recorded so far, so each target adds one entry to each
            // result list.
            if (sortedIndices.get(bound).equals(indices.get(close))) {
                boundMinIdx.add(close, Integer.valueOf(currIdx));
                boundMaxIdx.add(close, Integer.valueOf(minIdx));
                ++close;
            }
            ++step;
            ++bound;
            // The next step starts with this target's minimum position.
            minIdx = currIdx;
        }

        if (psr) {
            if (forward) {
                this.primaryFwdMinIdx = copyIndices(boundMinIdx);
                this.primaryFwdMaxIdx = copyIndices(boundMaxIdx);
            } else {
                this.primaryRevMinIdx = copyIndices(boundMinIdx);
                this.primaryRevMaxIdx = copyIndices(boundMaxIdx);
                // The reversed walk produced entries in reverse order; flipping them restores
                // alignment with primaryIndices.
                Collections.reverse(this.primaryRevMinIdx);
                Collections.reverse(this.primaryRevMaxIdx);
            }
        } else if (forward) {
            this.secondaryFwdMinIdx = copyIndices(boundMinIdx);
            this.secondaryFwdMaxIdx = copyIndices(boundMaxIdx);
        } else {
            this.secondaryRevMinIdx = copyIndices(boundMinIdx);
            this.secondaryRevMaxIdx = copyIndices(boundMaxIdx);
            Collections.reverse(this.secondaryRevMinIdx);
            Collections.reverse(this.secondaryRevMaxIdx);
        }
    }

    final void computePrimarySpreads() {
        // Each index needs matching entries in primaryBound, primaryFwdMaxIdx and
        // primaryRevMaxIdx, so computeBounds must run for both directions first.
        for (int i = 0; i < primaryIndices.size(); i++) {
            int firstIntValue = ((Integer) primaryIndices.get(i)).intValue();
            double firstValue = values[firstIntValue];
            double secondValue = ((Double) primaryBound.get(i)).doubleValue();
            // The halfway height between the value at the index and its bound.
            double dataValue = (firstValue + secondValue) / 2.0D;


            // The low-side limit from the forward pass; the leftward walk stops there.
            int fwdMaxInt = ((Integer) primaryFwdMaxIdx.get(i)).intValue();

            int fwdInt = firstIntValue;
            double fwdMinValue, fwdMaxValue;
            // Steps left while strictly above halfway and stops at the first index at or below it.
            while ((fwdInt >= fwdMaxInt) && (values[fwdInt] > dataValue))
                fwdInt--;

            // When the walk passes the limit, the crossing is taken as the limit's level, with no
            // interpolation.
            if (fwdInt < fwdMaxInt) {
                fwdMinValue = levels[fwdMaxInt];
            } else {
                fwdMinValue = levels[fwdInt];
                fwdMaxValue = levels[(fwdInt + 1)];
                double minLevel = values[fwdInt];
                double maxLevel = values[(fwdInt + 1)];
                double desiredPrice = (firstValue + secondValue) / 2.0D;
                // Linear interpolation between fwdInt and fwdInt+1. Example: values [1,3,5,3,1],
                // levels [0,10,20,30,40], index 2 and bound 3 give dataValue 4; the walk stops at
                // 1, giving 10+10*(4-3)/(5-3)=15.
                fwdMinValue += (fwdMaxValue - fwdMinValue) * (desiredPrice - minLevel) / (maxLevel - minLevel);
            }


            // The high-side limit from the reverse pass; the rightward walk stops there.
            int revMinInt = ((Integer) primaryRevMaxIdx.get(i)).intValue();


            double revMinValue;
            double revMaxValue;
            int revInt = firstIntValue;
            while ((revInt <= revMinInt) && (values[revInt] > dataValue))
                revInt++;

            if (revInt > revMinInt) {
                revMaxValue = levels[revMinInt];
            } else {
                revMaxValue = levels[revInt];
                revMinValue = levels[(revInt - 1)];
                double maxLevel = values[revInt];
                double minLevel = values[(revInt - 1)];
                double desiredPrice = (firstValue + secondValue) / 2.0D;
                // Same example: the walk stops at 3, giving 30+(4-3)*(20-30)/(5-3)=25.
                revMaxValue += (desiredPrice - maxLevel) * (revMinValue - revMaxValue) / (minLevel - maxLevel);
            }

            // In the example the spread is 25-15=10, the width in levels at half the drop to the
            // bound.
            double currSpread = revMaxValue - fwdMinValue;

            this.primarySpreads.add(i, Double.valueOf(currSpread));
        }
    }

    /**
     * Mirrors computePrimarySpreads with < in both walks, so it measures the width while values
     * stay below halfway, using the secondary lists.
     */
    final void computeSecondarySpreads() {
        for (int i = 0; i < secondaryIndices.size(); i++) {
            int firstIntValue = ((Integer) secondaryIndices.get(i)).intValue();
            double firstValue = values[firstIntValue];
            double secondValue = ((Double) secondaryBound.get(i)).doubleValue();
            double dataValue = (firstValue + secondValue) / 2.0D;


            int fwdMaxInt = ((Integer) secondaryFwdMaxIdx.get(i)).intValue();
            double fwdMinValue;

            double fwdMaxValue;
            int fwdInt = firstIntValue;

            // Steps left while strictly below halfway, so the crossing is where values rise back
            // to the midpoint.
            while ((fwdInt >= fwdMaxInt) && (values[fwdInt] < dataValue))
                fwdInt--;

            if (fwdInt < fwdMaxInt) {
                fwdMinValue = levels[fwdMaxInt];
            } else {
                fwdMinValue = levels[fwdInt];
                fwdMaxValue = levels[(fwdInt + 1)];
                double minLevel = values[fwdInt];
                double maxLevel = values[(fwdInt + 1)];
                double desiredPrice = (firstValue + secondValue) / 2.0D;
                fwdMinValue += (fwdMaxValue - fwdMinValue) * (desiredPrice - minLevel) / (maxLevel - minLevel);
            }

            int revMinInt = ((Integer) secondaryRevMaxIdx.get(i)).intValue();


            double revMinValue;
            double revMaxValue;
            int revInt = firstIntValue;
            // Steps right while strictly below halfway, bounded by the high-side limit.
            while ((revInt <= revMinInt) && (values[revInt] < dataValue))
                revInt++;

            if (revInt > revMinInt) {
                revMaxValue = levels[revMinInt];
            } else {
                revMaxValue = levels[revInt];
                revMinValue = levels[(revInt - 1)];
                double maxLevel = values[revInt];
                double minLevel = values[(revInt - 1)];
                double desiredPrice = (firstValue + secondValue) / 2.0D;
                revMaxValue += (desiredPrice - maxLevel) * (revMinValue - revMaxValue) / (minLevel - maxLevel);
            }

            // Unlike the primary loop, this interpolation divides by a rising pair of values, but
            // the formula is the same.
            double currSpread = revMaxValue - fwdMinValue;
            this.secondarySpreads.add(i, Double.valueOf(currSpread));
        }
    }

    /**
     * Both differences are positive when the index sits beyond its bound: value 5 with bound 3
     * gives a primary diff of 2, and value 1 with bound 3 gives a secondary diff of 2.
     */
    final void collectValues() {
        for (int i = 0; i < this.primaryIndices.size(); i++) {
            double value = values[((Integer) primaryIndices.get(i)).intValue()];
            double level = levels[((Integer) primaryIndices.get(i)).intValue()];
            double diff = value - ((Double) primaryBound.get(i)).doubleValue();
            primaryValues.add(i, Double.valueOf(value));
            primaryLevels.add(i, Double.valueOf(level));
            primaryDiffs.add(i, Double.valueOf(diff));
        }

        for (int i = 0; i < this.secondaryIndices.size(); i++) {
            double value = values[((Integer) secondaryIndices.get(i)).intValue()];
            double level = levels[((Integer) secondaryIndices.get(i)).intValue()];
            // The order is reversed from the primary loop because secondary indices lie below
            // their bounds.
            double diff = ((Double) secondaryBound.get(i)).doubleValue() - value;
            secondaryValues.add(i, Double.valueOf(value));
            secondaryLevels.add(i, Double.valueOf(level));
            secondaryDiffs.add(i, Double.valueOf(diff));
        }
    }
}
