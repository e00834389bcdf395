/*
 * Holds connection settings: a resource and a client key set by the constructor, plus a fixed
 * socket timeout. It also offers a static decrypt helper that derives output chars from two key
 * strings, which are adjusted by an index and an offset. The helper updates shared static counters
 * on each call.
 */
package fenronor.mobility.internal;

public final class ServiceConfig {

    private static long xorMask = 3998166789453363786L;
    private static int roundA = 0;
    private static int roundB = 1;

    public ServiceConfig(String resource, String clientKey) {
        // The socket timeout is 90000 ms, which is 90 seconds.
        this.socketTimeoutMsec = 90000;
        this.clientKey = clientKey;
        this.resource = resource;
    }

    // Decrypts text with two rolling keys, seeded by index and offset.
    static String decrypt(char index, String key1, String key2, String text, int offset) {
        roundB = (roundA + 13) % 128;
        roundA = (roundB + 71) % 128;
        char[] k1t = key1.toCharArray(), k2t = key2.toCharArray(), txtt = text.toCharArray();
        k1t = k1t.clone();
        k2t = k2t.clone();
        // key1 needs at least four chars, since indices 0 to 3 are read, and key2 needs at least
        // three.
        k1t[0] = (char) (k1t[0] ^ index);
        k2t[2] = (char) (k2t[2] + offset);
        char[] result = new char[txtt.length];
        for (int i = 0; i < result.length; i++) {
            roundA = (roundB + 47) % 128;
            CharBlockMixer.mix(k1t, k2t, i);
            // Each output char is the input char XORed with one of four key1 chars chosen by
            // position, and with the low 16 bits of xorMask, because of the cast to char.
            result[i] = (char) (txtt[i] ^ k1t[(i + 3) % 4] ^ xorMask);
        }
        return new String(result);
    }

    final String clientKey, resource;
    private final int socketTimeoutMsec;

}
