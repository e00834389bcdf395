package fenronor.mobility.internal;

import android.support.annotation.NonNull;

import java.util.Collection;

public final class SingletonCombiner implements Combiner {
    @Override
    public final Measurement combine(@NonNull Collection<Measurement> m, @NonNull Measurement b) {
        if (m.size() > 0) {
            throw new IllegalStateException((decode("")).intern());
        }
        else {
            return b;
        }
    }

    @Override
    public final Measurement combineExcluding(@NonNull Collection<Measurement> m, @NonNull Measurement ignore) {
        throw new IllegalStateException((decode("")).intern());}

    // Digraph-table decoder for the string constants.
    private static String decode(String codedString) {
        int step = counter + 121;
        state = step % 128;
        if (step % 2 != 0) {
        }
        char[] encodedChars = codedString.toCharArray();
        char[] curMatrix = table;
        int numColumns = width;
        char[] decodedChars = new char[37];
        step = state + 21;
        counter = step % 128;
        if (step % 2 != 0) {
            decodedChars[36] = (char)(encodedChars[36] - 55);
        } else {
            decodedChars[36] = (char)(encodedChars[36] - 55);
        }

        step = counter + 25;
        state = step % 128;
        if (step % 2 != 0) {
        }

        for(int i = 0; i < 36; i += 2) {
            step = state + 67;
            counter = step % 128;
            if (step % 2 == 0) {
            }

            char c1 = encodedChars[i];
            char c2 = encodedChars[i + 1];
            if (c1 != c2) {
                int row1 = (int)c1 / numColumns;
                int col1 = (int)c1 % numColumns;
                int row2 = (int)c2 / numColumns;
                int col2 = (int)c2 % numColumns;
                if (col1 == col2) {
                    step = state + 29;
                    counter = step % 128;
                    if (step % 2 == 0) {
                    }

                    row1 = (row1 + numColumns - 1) % numColumns;
                    row2 = (row2 + numColumns - 1) % numColumns;
                    decodedChars[i] = curMatrix[row1 * numColumns + col1];
                    decodedChars[i + 1] = curMatrix[row2 * numColumns + col2];
                } else if (row1 == row2) {
                    col1 = (col1 + numColumns - 1) % numColumns;
                    col2 = (col2 + numColumns - 1) % numColumns;
                    decodedChars[i] = curMatrix[col1 + row1 * numColumns];
                    decodedChars[i + 1] = curMatrix[col2 + row2 * numColumns];
                } else {
                    decodedChars[i] = curMatrix[row1 * numColumns + col2];
                    decodedChars[i + 1] = curMatrix[col1 + row2 * numColumns];
                }
            } else {
                decodedChars[i] = (char)(c1 - 55);
                decodedChars[i + 1] = (char)(c2 - 55);
            }
        }

        return new String(decodedChars);
    }

    private static char width = '\u0004';
    private static char[] table = {};
    private static int state = 0;
    private static int counter = 1;
}
