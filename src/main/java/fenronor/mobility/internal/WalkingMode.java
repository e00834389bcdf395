/*
 * Describes the walking mode. The constructor passes 100 and a name rebuilt by decode to
 * TaskDescriptor. decode copies a slice of the static symbol table chosen by a four-int spec,
 * reverses a running difference guided by the mask bytes, rotates the result left and subtracts a
 * shift from each char.
 */
package fenronor.mobility.internal;

public final class WalkingMode extends TaskDescriptor {
  private static char[] symbols = {};
  private static int roundA = 0;
  private static int roundB = 1;

  protected WalkingMode() {
    super(100, decode(new int[]{}, "").intern());
  }

  // Rebuilds a string from a slice of the symbol table: each char is derived from the previous one,
  // then the result is optionally rotated and shifted.
  private static String decode(int[] spec, String mask) {
    try {
      roundA = (roundB + 71) % 128;
      byte[] flags = mask.getBytes("ISO-8859-1");
      // spec holds offset, length, shift and rotation in that order. offset plus length must lie
      // within symbols, and mask needs at least length bytes.
      int offset = spec[0];
      int length = spec[1];
      int shift = spec[2];
      int rotation = spec[3];
      char[] slice = new char[length];
      System.arraycopy(symbols, offset, slice, 0, length);
      char[] result;
      if (flags != null) {
        roundB = (roundA + 49) % 128;
        result = new char[length];
        char previous = '\0';
        for (int i = 0; i < length; i++) {
          roundB = (roundA + 13) % 128;
          if (flags[i] == 1) {
            // Each char is twice the slice char minus the previous output, plus one where the mask
            // byte is 1. For example, slice [3,5] with mask [1,0] gives 7, then 10-7=3.
            result[i] = (char) ((slice[i] << 1) + 1 - previous);
          } else {
            result[i] = (char) ((slice[i] << 1) - previous);
          }
          previous = result[i];
        }
      } else {
        result = slice;
      }
      // Moves the first rotation chars to the end. For example, length 5 and rotation 2 turns
      // abcde into cdeab.
      if (rotation > 0) {
        char[] copy = new char[length];
        System.arraycopy(result, 0, copy, 0, length);
        System.arraycopy(copy, 0, result, length - rotation, rotation);
        System.arraycopy(copy, rotation, result, 0, length - rotation);
      }
      if (shift > 0) {
        for (int i = 0; i < length; i++) {
          result[i] -= spec[2];
        }
      }
      return new String(result);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Rethrows any throwable unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
