package fenronor.mobility.internal;

/**
 * TEA-style decryption of a two-char block with a four-char key, working on
 * 16-bit words for 16 rounds.
 */
public final class CharBlockDecipher {

    public static void decipher(final char[] v, final char k0, final char k1, final char k2, final char k3) {
        char delta = 0x9e37;
        // 16 * delta, truncated to 16 bits
        char sum = '\ue370';
        for (int round = 0; round < 16; round++) {
            v[1] -= v[0] + sum ^ (v[0] << 4) + k2 ^ (v[0] >>> 5) + k3;
            v[0] -= v[1] + sum ^ (v[1] << 4) + k0 ^ (v[1] >>> 5) + k1;
            sum -= delta;
        }
    }
}
