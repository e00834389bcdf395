package fenronor.mobility.internal;

public final class TimedMeasurement implements Measurement {
    // Returns true when the timestamps or the values differ.
    @Override
    public final boolean isEqualTo(Measurement input1) {
        if (!(input1 instanceof TimedMeasurement)) {
            throw new IllegalStateException(decode("", 26, (byte) 90).intern());
        }
        TimedMeasurement other = (TimedMeasurement) input1;
        if (this.timestamp != other.timestamp) {
            return true;
        }
        double difference = java.lang.Math.abs(other.value - this.value);
        return !(difference < 1.0E-4d);
    }

    public long timestamp;
    public float value;

    public TimedMeasurement(final long timestamp, final float value1) {
        this.timestamp = timestamp;
        value = value1;
    }

    @Override
    public final String toString() {
        String string1 = decode("", 1, (byte) 89);
        String string2 = decode("", 1, (byte) 109);
        String string3 = decode("", 1, (byte) 101);
        return string1.intern() + this.timestamp + string2.intern() + this.value + string3.intern();
    }

    // Digraph-table decoder for the string constants.
    private static String decode(String codedString, int bits, byte keyByte) {
        char[] encodedChars = (char[]) codedString.toCharArray();
        char[] curMatrix = table;
        int numColumns = width;
        char[] decodedChars = new char[bits];

        if (bits % 2 != 0) {
            bits--;
            decodedChars[bits] = (char) ((int) encodedChars[bits] - (int) keyByte);
        }
        if (bits > 1) {
            for (int i = 0; i < bits; i += 2) {
                char c1 = encodedChars[i];
                char c2 = encodedChars[i + 1];
                if (c1 == c2) {
                    decodedChars[i] = (char) ((int) c1 - (int) keyByte);
                    decodedChars[i + 1] = (char) ((int) c2 - (int) keyByte);
                } else {
                    int row1 = (int) c1 / numColumns;
                    int col1 = (int) c1 % numColumns;
                    int row2 = (int) c2 / numColumns;
                    int col2 = (int) c2 % numColumns;
                    if (col1 == col2)

                    {
                        row1 = (row1 + numColumns - 1) % numColumns;
                        row2 = (row2 + numColumns - 1) % numColumns;
                        decodedChars[i] = curMatrix[col1 + row1 * numColumns];
                        decodedChars[i + 1] = curMatrix[col2 + row2 * numColumns];
                    } else if (row1 == row2)

                    {
                        col1 = (col1 + numColumns - 1) % numColumns;
                        col2 = (col2 + numColumns - 1) % numColumns;
                        decodedChars[i] = curMatrix[row1 * numColumns + col1];
                        decodedChars[i + 1] = curMatrix[row2 * numColumns + col2];
                    } else

                    {
                        decodedChars[i] = curMatrix[row1 * numColumns + col2];
                        decodedChars[i + 1] = curMatrix[row2 * numColumns + col1];
                    }
                }
            }
        }
        return new String(decodedChars);
    }

    private static char width = '\u0005';
    private static char[] table = {};
}
