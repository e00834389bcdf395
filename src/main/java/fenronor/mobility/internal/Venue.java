/*
 * Holds a venue's name, type, address, rating, count, tag and CellLocationJson provider. toString
 * joins the name, rating, count, type and address, putting a label decoded by a private helper
 * before each one. The helper works on char pairs with four static char keys.
 */
package fenronor.mobility.internal;

import java.util.ArrayList;

public final class Venue {
  private static char key4 = '\u8a92';
  private static char key1 = '\uf585';
  private static char key3 = '\u869d';
  private static char key2 = '\u0d45';
  private static int roundA = 0;
  private static int roundB = 1;
  public String address;
  public int count;
  public CellLocationJson provider;
  public int rating;
  String tag;
  public String type;
  public String name;
  private ArrayList items = new ArrayList();

  public final CellLocationJson getProvider() {
    return this.provider;
  }

  @Override
  public final String toString() {
    // Each label comes from decode and is interned, so repeated calls reuse the same String
    // instances.
    return decode("").intern() + this.name + ""
        + decode("").intern() + this.rating
        + decode("").intern() + this.count + decode("").intern() + this.type + ""
        + decode("").intern() + this.address + "";
  }

  // Decodes an obfuscated string two chars at a time; the first decoded char holds the length.
  private static String decode(String s) {
    roundA = (roundB + 33) % 128;
    char[] in = s.toCharArray();
    char[] out = new char[in.length];
    char[] pair = new char[2];
    // The input is consumed in pairs and must have an even length. The first decoded char sets how
    // many of the following chars form the result.
    for (int i = 0; i < in.length; i += 2) {
      roundB = (roundA + 7) % 128;
      pair[0] = in[i];
      pair[1] = in[i + 1];
      CharBlockDecipher.decipher(pair, key1, key2, key3, key4);
      out[i] = pair[0];
      out[i + 1] = pair[1];
    }
    return new String(out, 1, out[0]);
  }
}
