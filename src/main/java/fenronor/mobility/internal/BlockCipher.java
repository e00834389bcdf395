/*
 * Enciphers one 64-bit block, held as four 16-bit chars, with a 16-round Feistel network. The
 * network uses an 18-word key array and four S-boxes from SboxTables. The key array is reversed in
 * place before the rounds and restored afterward, so it is fully walked in reverse subkey order.
 */
package fenronor.mobility.internal;

public final class BlockCipher {

    /**
     * The block is overwritten in place and also returned as two ints. The key is mutated for the
     * length of the call, so one key array must not be shared by concurrent calls.
     */
    public static int[] encryptBlock(final char[] block, final int[] key) {
        int r0 = (block[0] << 16) + block[1];
        int r1 = (block[2] << 16) + block[3];
        // With 18 words, round one uses the original key[17], and the final whitening uses the
        // original key[1] and key[0].
        reverseKey(key);
        int xorKeyIndex = 0;
        while (xorKeyIndex < 16) {
            final int temp = r0 ^ key[xorKeyIndex];
            r0 = roundFunction(temp);
            // Each round sets left to F(left ^ subkey) ^ right and right to the pre-F value,
            // swapping the halves.
            r0 = r1 ^ r0;
            r1 = temp;
            xorKeyIndex++;
        }
        r0 = r0 ^ key[16];
        r1 = r1 ^ key[17];
        // The halves come out swapped, r1 first.
        final int[] result = {r1, r0};
        block[0] = (char)(r1 >>> 16);
        block[1] = (char)(r1);
        block[2] = (char)(r0 >>> 16);
        block[3] = (char)(r0);
        reverseKey(key);
        return result;
    }

    private static void reverseKey(final int[] array) {
        for (int i = 0; i < array.length / 2; i++) {
            final int temp = array[i];
            array[i] = array[array.length - i - 1];
            array[array.length - i - 1] = temp;
        }
    }

    private static int roundFunction(final int temp) {
        final SboxTables instance = SboxTables.tables;
        // Java's + binds tighter than ^, so this is (S0[a] + S1[b]) ^ S2[c], with 32-bit wrapping
        // addition. Each byte index lies in 0..255.
        final int mixed = instance.sboxes[0][(temp >>> 24)]
            + instance.sboxes[1][((temp >>> 16) & 0xff)]
            ^ instance.sboxes[2][((temp >>> 8) & 0xff)];
        return instance.sboxes[3][((temp) & 0xff)] + mixed;
    }
}
