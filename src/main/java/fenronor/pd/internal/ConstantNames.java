/*
 * Supplies the Describable name and description, each rebuilt when called. Each is built from a
 * packed int array whose four-char blocks pass through BlockCipher.encryptBlock, and the result is
 * trimmed to a fixed length.
 */
package fenronor.pd.internal;

import fenronor.mobility.internal.BlockCipher;
import fenronor.mobility.internal.Describable;

public final class ConstantNames implements Describable 
{
  @Override
  public final String getDescription()
  {
    return decodeBlocks( new int[]{}, 31).intern();
  }

  @Override
  public final String getName()
  {
    return decodeBlocks(new int[]{}, 233).intern();
  }

  private static int[] keys = {};

  // Each pair of ints holds four chars that are run through the block cipher.
  private static String decodeBlocks(int[] blocks, int desiredLength) {
    char[] tmpBlock = new char[4];
    char[] s = new char[blocks.length << 1];
    // The cipher works on a copy, so keys stays as declared for the next string.
    int[] roundKeys = keys.clone();
    for (int i = 0 ; i < blocks.length; i+=2) {
      tmpBlock[0] = (char) (blocks[i] >>> 16);
      tmpBlock[1] = (char) blocks[i];
      tmpBlock[2] = (char) (blocks[i + 1] >>> 16);
      tmpBlock[3] = (char) blocks[i + 1];
      BlockCipher.encryptBlock(tmpBlock, roundKeys);

      s[i << 1] = tmpBlock[0];
      s[(i << 1) + 1] = tmpBlock[1];
      s[(i << 1) + 2] = tmpBlock[2];
      s[(i << 1) + 3] = tmpBlock[3];
    }
    // desiredLength trims the padding of the last block; for example, 16 ints give 32 chars, and
    // 31 keeps all but one.
    return new String(s, 0, desiredLength);
  }
}
