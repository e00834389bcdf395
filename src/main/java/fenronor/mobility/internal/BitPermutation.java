package fenronor.mobility.internal;

/**
 * Reorders a char array: up to four chars whose bit in the mask is set are
 * moved to the front, the others follow, each group keeping its order.
 * Once the back part is full, the remaining chars go to the front.
 */
public final class BitPermutation {

    public static char[] permute(final long permutationMask, final char[] data) {
        final char[] dataPermuted = new char[data.length];
        int head = 0;
        int tail = 4;

        for (int i = 0; i < data.length; i++) {
            if (((permutationMask >>> i) & 1) == 1 && head < 4 || tail >= dataPermuted.length) {
                dataPermuted[head++] = data[i];
            } else {
                dataPermuted[tail++] = data[i];
            }
        }

        return dataPermuted;
    }
}
