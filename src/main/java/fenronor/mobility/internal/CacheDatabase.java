/*
 * Keeps one shared database object that writes lists of page strings, each tagged with an integer
 * type, into a SQLite table through a nested SQLiteOpenHelper. getInstance builds that object from
 * the service's context on the first call and returns the same object on every later call.
 * storePages gets the writable database from the helper and inserts one row for each page. Table,
 * column, database and log texts are built at runtime by two static decoding routines from tables
 * and numeric arguments, not written as literals.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public final class CacheDatabase {
   private static char[] charTable = {};
   /**
    * Each table character is XORed with this key times its position, so one table value yields a
    * different character at each position.
    */
   private static long xorKey = -1003383893780544591L;
   private static CacheDatabase instance = null;
   private Context context;
   public CacheDatabaseHelper dbHelper;

   private CacheDatabase(Context context) {
      this.context = context;
      this.dbHelper = new CacheDatabaseHelper(context);
   }

   /**
    * The first caller's service supplies the context; later arguments are not used once the
    * instance exists.
    */
   public static CacheDatabase getInstance(MobilityService service) {
      if (instance == null) {
         instance = new CacheDatabase(service);
      }

      return instance;
   }

   // Decodes an obfuscated string from the character table
   public static String decodeString(int offset, char mask, int length) {
      char[] chars = new char[length];
      for (int index = 0; index < length; index++) {
         // With index 0 the product term is zero, so the first character is just the table value
         // XOR mask; the char cast keeps only the low 16 bits of the long result.
         chars[index] = (char) (charTable[offset + index] ^ index * xorKey ^ mask);
      }
      return new String(chars);
   }

   public final void storePages(ArrayList<String> pages, int type) {
      for (int index = 0; index < pages.size(); index++) {
         String page = pages.get(index);
         // The log call runs only when the verbose bit is set in the service's flag word.
         if ((MobilityService.logFlags & MobilityService.verboseFlag) > 0) {
            Log.i(decodeString(22, '\ub546', 5).intern(), decodeString(27, '\u4b57', 11).intern() + page + decodeString(38, '\0', 1).intern() + type);
         }

         // SQLiteOpenHelper keeps the opened database, so only the first call in the loop may
         // create or upgrade it.
         SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
         ContentValues values = new ContentValues();
         values.put(decodeString(0, '\u16e8', 2).intern(), Integer.valueOf(type));
         values.put(decodeString(39, '\0', 4).intern(), page);
         // insert reports failure through its return value, so one rejected row does not end the
         // loop for the remaining pages.
         writableDatabase.insert(decodeString(43, '\u3e86', 8).intern(), null, values);
      }
   }

   public static final class CacheDatabaseHelper extends SQLiteOpenHelper {
      private static byte[] data = {};
      private static int lengthBias = 4;
      private static int charBias = -1282179428;
      private static int indexBias = -877680121;
      private static int mixCounter = 0;
      private static int mixState = 1;

      CacheDatabaseHelper(Context context) {
         // Schema version 1 is what decides whether onCreate or onUpgrade runs; the null factory
         // means the default cursor type.
         super(context, decryptText(877680121, (short) 102, 11, 1282179525).intern(), null, 1);
      }

      @Override
      public final void onCreate(SQLiteDatabase database) {
         database.execSQL(decryptText(877680135, (short) -72, 41, 1282179495).intern());
         database.execSQL(decryptText(877680179, (short) -85, 73, 1282179495).intern());
      }

      @Override
      public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
         if ((MobilityService.logFlags & MobilityService.verboseFlag) > 0) {
            Log.w(decryptText(877680255, (short) -99, 4, 1282179493).intern(),
                  decryptText(877680262, (short) -64, 28, 1282179513).intern() + oldVersion
                  + decryptText(877680293, (short) -91, 0, 1282179460).intern() + newVersion
                  + decryptText(877680296, (short) -85, 29, 1282179472).intern());
         }

         database.execSQL(decryptText(877680328, (short) 28, 25, 1282179496).intern());
         database.execSQL(decryptText(877680356, (short) -35, 23, 1282179496).intern());
         // The two statements above run first; onCreate then reissues the creation statements on
         // the same database.
         this.onCreate(database);
      }

      // Decodes an obfuscated string as running sums of table deltas
      private static String decryptText(int offset, short delta, int lengthBase, int charBase) {
         StringBuilder builder = new StringBuilder();
         // Example: the constructor passes lengthBase 11, and with lengthBias 4 the length is 15.
         // That is not -1, so the table is not consulted for the length.
         int length = lengthBase + lengthBias;
         int fromTable;
         if (length == -1) {
            mixState = (mixCounter + 77) % 128;
            fromTable = 1;
         } else {
            fromTable = 0;
         }

         if (fromTable != 0) {
            if (data != null) {
               mixCounter = (mixState + 79) % 128;
               length = (byte) (data[indexBias + offset] + lengthBias);
            } else {
               length = (short) (((short[]) null)[indexBias + offset] + lengthBias);
            }
         }

         if (length > 0) {
            mixState = (mixCounter + 5) % 128;
            // In the constructor example, offset plus indexBias is 0 and length is 15, so index
            // starts at 13. The loop then reads data[13] down to data[0], one entry for each
            // character after the first.
            int index = indexBias + (offset + length - 2) + (fromTable != 0 ? 1 : 0);
            char current = (char) (charBias + charBase);
            builder.append(current);
            for (int count = 1; count < length; count++) {
               if (data != null) {
                  // Each character is the previous one plus (table byte + delta), with that sum
                  // wrapped to a signed byte first.
                  current = (char) ((byte) (data[index] + delta) + current);
               } else {
                  current = (char) ((short) (((short[]) null)[index] + delta) + current);
               }
               index--;
               builder.append(current);
            }
            return builder.toString();
         }

         // A length of zero or less yields an empty string.
         return builder.toString();
      }
   }
}
