/*
 * Holds one classifier result: an integer count, a values array, a weights array, and a
 * package-visible phase that ActivityDetector reads as the label. The two encode methods turn the
 * arrays into log text: each entry is multiplied by 100, truncated to an int and followed by a
 * separator from decodeLiteral. A null array gives an empty string.
 */
package fenronor.mobility.internal;

public final class FeatureVector {
    private static int xorKey = 14;
    private static int stateCounter = 0;
    private static int lastState = 1;

    /**
     * ActivityDetector logs the activity mapped to this value and copies it into its lastLabel.
     */
    public int count;
    public double[] values;
    public double[] weights;

    int phase;

    public FeatureVector(int count, double[] values, double[] weights, int phase) {
        this.count = count;
        this.values = values;
        this.weights = weights;
        this.phase = phase;
    }

    /**
     * Empty result with count -1 and phase 0, which ActivityDetector holds until its first window
     * is classified.
     */
    public FeatureVector() {
        this.count = -1;
        this.values = null;
        this.weights = null;
        this.phase = 0;
    }

    public final String encodeValues() {
        String valueStr;
        String encoded;
        valueStr = "";
        switch ((values == null) ? 31 : 23) {
        case 31: {
            int step = stateCounter + 125;
            lastState = step % 128;
            if (step % 2 == 0) {
                ;
            }
            return valueStr;
        }
        default:
            break;
        }
        int length = values.length;
        for (int i = 0; i < length; i++) {
            int step = stateCounter + 3;
            lastState = step % 128;
            if (step % 2 == 0) {
                ;
            }
            encoded = decodeLiteral("").intern();
            // For example, 0.987 becomes 98 and -0.015 becomes -1, because the int cast drops the
            // fraction toward zero.
            valueStr = valueStr + (int)(values[i] * 100) + encoded;
        }

        return valueStr;
    }

    /**
     * Builds a two-character string from the first two characters of s, each raised by 48 and
     * lowered by xorKey; the swap and the reversal after the loop cancel out, so the original
     * order is kept.
     */
    private static String decodeLiteral(String s) {
        int step = stateCounter + 27;
        lastState = step % 128;
        if (step % 2 == 0);
        char[] tmpChars = (s.toCharArray());
        char[] decoded = new char[2];

        int i = 0;
        do {
            int i2 = i < 2 ? 0 : 1;
            switch(i2) {
            case 0:
                step = lastState + 103;
                stateCounter = step % 128;
                if (step % 2 != 0);
                decoded[i] = (char)(tmpChars[i] + 48);
                decoded[i] -= xorKey;
                i++;
                break;
            default:
                char[] tmpChars2 = new char[2];
                System.arraycopy(decoded, 0, tmpChars2, 0, 2);
                System.arraycopy(tmpChars2, 0, decoded, 1, 1);
                System.arraycopy(tmpChars2, 1, decoded, 0, 1);
                step = stateCounter + 15;
                lastState = step % 128;
                if (step % 2 == 0);
                char[] reversed1 = new char[2];
                for (int j = 0; j < 2; j++) {
                    reversed1[j] = decoded[2 - j - 1];
                }
                return new String(reversed1);
            }
        } while (true);
    }

    public final String encodeWeights() {
        String valueStr;
        String encoded;
        valueStr = "";
        switch ((weights == null) ? 82 : 53) {
        case 82:
            break;
        default:
            int length = weights.length;
            for (int i = 0; i < length; i++) {
                encoded = decodeLiteral("").intern();
                valueStr = valueStr + (int)(weights[i] * 100) + encoded;
            }
        }
        return valueStr;
    }
}
