package fenronor.mobility.internal;

public final class XorStringDecoder {
   private static long key = -3143597680482028292L;
   private static int counter = 1;
   public GenderResponseHandler environment;

   public XorStringDecoder(GenderResponseHandler environment) {
      this.environment = environment;
   }

   public static String decode(String encoded) {
      char[] chars;
      switch((counter + 121) % 2 != 0?1:0) {
      case 0:
         chars = encoded.toCharArray();
         break;
      default:
         chars = encoded.toCharArray();
      }

      char[] permuted = BitPermutation.permute(key, chars);
      int index = 4;

      // The first four chars are the seed; the rest are xored against them.
      while(true) {
         switch(index < permuted.length?1:0) {
         case 1:
            permuted[index] = (char)(int)(permuted[index] ^ permuted[index % 4] ^ (index - 4) * key);
            ++index;
            continue;
         default:
            return new String(permuted, 4, permuted.length - 4);
         }
      }
   }
}
