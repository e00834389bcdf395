/*
 * Wraps an Android CellLocation in a type chosen by radio technology: GSM locations become
 * GsmCellLocationInfo, CDMA locations become CdmaCellInfo, and anything else, null included, gives
 * null. At class load the static block also rebuilds one string with a running-sum scheme and
 * interns it, without keeping a reference.
 */
package fenronor.mobility.internal;

import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

public final class CellLocationFactory {
   private static byte[] data = {};
   private static int lengthBias = 122;
   private static int charBias = 1269129890;
   private static int indexBias = 1713817336;
   private static int mixCounter;
   private static int mixState;

   // Decodes and interns an obfuscated string when the class is loaded
   static {
      mixCounter = 0;
      mixState = 1;
      StringBuilder builder = new StringBuilder();
      // 122 - 123 is -1, so fromTable becomes 1 and the length comes from the table's first entry,
      // data[0] + 122, taken as a signed byte.
      int length = lengthBias - 123;
      int fromTable;
      if (length != -1) {
         fromTable = 0;
      } else {
         mixCounter = (mixState + 101) % 128;
         fromTable = 1;
      }

      if (fromTable != 0) {
         if (data == null) {
            length = (short) (((short[]) null)[indexBias - 1713817336] + lengthBias);
         } else {
            length = (byte) (data[indexBias - 1713817336] + lengthBias);
         }
      }

      if (length > 0) {
         mixState = (mixCounter + 101) % 128;
         // This reduces to length - 1. Reading starts at the last entry and moves back to data[1],
         // because data[0] held the length.
         int index = length - 1713817336 - 2 + indexBias + (fromTable == 0 ? 0 : 1);
         char current = (char) (-1269129810 + charBias);
         builder.append(current);
         for (int count = 1; count < length; count++) {
            if (data != null) {
               // Each table byte is XORed with 0xffffff8a and added to the previous character; the
               // sum is cut to 16 bits.
               current = (char) ((data[index] ^ 0xffffff8a) + current);
            } else {
               current = (char) ((((short[]) null)[index] ^ 0xffffff8a) + current);
            }
            index--;
            builder.append(current);
         }
      }

      // Interning places the string in the JVM pool; the result itself is discarded.
      builder.toString().intern();
   }

   public static CellLocationJson wrap(CellLocation location) {
      CellLocationJson result;
      // instanceof is false for null, so a null location falls through to the null result.
      if (location instanceof GsmCellLocation) {
         GsmCellLocation gsmLocation = (GsmCellLocation) location;
         result = new GsmCellLocationInfo(gsmLocation);
      } else if (location instanceof CdmaCellLocation) {
         CdmaCellLocation cdmaLocation = (CdmaCellLocation) location;
         result = new CdmaCellInfo(cdmaLocation);
      } else {
         result = null;
      }

      return result;
   }
}
