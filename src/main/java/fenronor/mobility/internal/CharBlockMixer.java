package fenronor.mobility.internal;

/**
 * One multiply-with-carry style step over two rings of four chars: the new
 * value is stored in the first array and the carry in the second.
 */
public final class CharBlockMixer {

    public static void mix(final char[] islandMap, final char[] constrainedIntIslandMap, final int round) {
        final char a = (char) ((constrainedIntIslandMap[(round + 2) % 4] + (32718 * islandMap[round % 4])) % 65535);
        constrainedIntIslandMap[(round + 3) % 4] = (char) ((constrainedIntIslandMap[(round + 2) % 4] + (32718 * islandMap[(round + 3) % 4])) / 65535);
        islandMap[(round + 3) % 4] = a;

    }
}
