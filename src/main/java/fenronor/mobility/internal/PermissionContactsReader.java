package fenronor.mobility.internal;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import java.util.ArrayList;

public final class PermissionContactsReader {
   private static boolean useCharTable = true;
   private static boolean useDefaultTable = true;
   private static char[] charTable = new char[0];
   private static int xorKey = 85;
   private static int tempCounter = 0;
   private static int lastCounter = 1;
   private static PermissionChecker permissionChecker = PermissionChecker.getInstance();

   private static String decode(String encoded) {
      try {
         byte[] bytes = encoded.getBytes("ISO-8859-1");
         char[] table = charTable;
         int offset = xorKey;
         String result;
         switch(useDefaultTable?14:72) {
         case 14: {
            int length = bytes.length;
            char[] chars = new char[length];
            int index = 0;

            // Bytes are read last to first and mapped through the table.
            while(true) {
               switch(index < length?16:56) {
               case 56:
                  result = new String(chars);
                  return result;
               default:
                  chars[index] = (char)(table[bytes[length - 1 - index] + 127] - offset);
                  ++index;
               }
            }
         }
         default:
            switch(useCharTable?57:42) {
            case 57: {
               lastCounter = (tempCounter + 91) % 128;
               char[] source = null;
               int length = source.length;
               char[] chars = new char[length];

               for(int index = 0; index < length; ++index) {
                  chars[index] = (char)(table[source[length - 1 - index] - 127] - offset);
               }

               result = new String(chars);
               return result;
            }
            default: {
               int[] source = null;
               int length = source.length;
               char[] chars = new char[length];
               int index = 0;

               while(true) {
                  switch(index < length?0:24) {
                  case 0:
                     chars[index] = (char)(table[source[length - 1 - index] - 127] - offset);
                     ++index;
                     continue;
                  default:
                     result = new String(chars);
                     return result;
                  }
               }
            }
            }
         }
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   public static PermissionContactsReader.ProfileData readProfile(Context context) {
      PermissionContactsReader.ProfileData profile = null;
      switch(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH?50:67) {
      case 67:
         switch(!permissionChecker.hasAllPermissions(context, new String[]{decode("").intern(), decode("").intern()})?0:1) {
         case 1:
            tempCounter = (lastCounter + 3) % 128;
            Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI, decode("").intern()), PermissionContactsReader.ContactColumns.columns, decode("").intern(), new String[]{decode("").intern(), decode("").intern(), decode("").intern()}, decode("").intern());
            profile = new PermissionContactsReader.ProfileData();

            while(cursor.moveToNext()) {
               String mimeType = cursor.getString(6);
               if(mimeType.equals(decode("").intern())) {
                  lastCounter = (tempCounter + 93) % 128;
                  String name = cursor.getString(0);
                  boolean primary = cursor.getInt(1) > 0;
                  if(name != null) {
                     if(primary) {
                        profile.primaryName = name;
                     }

                     profile.names.add(name);
                  }
               } else if(mimeType.equals(decode("").intern())) {
                  String phoneNumber = cursor.getString(3);
                  if(phoneNumber != null) {
                     profile.phoneNumbers.add(phoneNumber);
                  }

                  String emailAddress = cursor.getString(2);
                  if(emailAddress != null) {
                     profile.emailAddresses.add(emailAddress);
                  }
               } else if(mimeType.equals(decode("").intern())) {
                  tempCounter = (lastCounter + 77) % 128;
                  String address = cursor.getString(4);
                  boolean primary;
                  if(cursor.getInt(5) > 0) {
                     lastCounter = (tempCounter + 91) % 128;
                     primary = true;
                  } else {
                     primary = false;
                  }

                  if(address != null) {
                     if(primary) {
                        profile.displayName = address;
                     }

                     profile.postalAddresses.add(address);
                  }
               }
            }

            cursor.close();
            return profile;
         default:
            break;
         }
         break;
      default:
         break;
      }

      if(!permissionChecker.hasPermission(context, decode("").intern())) {
         ;
      }

      return profile;
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T) thrown;
   }

   interface ContactColumns {
      String[] columns = new String[]{"data1", "is_primary", "data3", "data2", "data1", "is_primary", "mimetype"};
   }

   public static final class ProfileData {
      String primaryName;
      String displayName;
      ArrayList names = new ArrayList();
      public ArrayList phoneNumbers = new ArrayList();
      ArrayList emailAddresses = new ArrayList();
      ArrayList postalAddresses = new ArrayList();
   }
}
