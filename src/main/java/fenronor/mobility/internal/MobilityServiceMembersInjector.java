package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

public final class MobilityServiceMembersInjector implements MembersInjector {

  // Key for decoding the text data
  private static int[] decodeKey = {};
  private final LocationDispatcherFactory provider;

  @Override
  public final void injectMembers(Object instance) {
        MobilityService service = (MobilityService) instance;
        if (service == null) {
          throw new NullPointerException(decode(new int[]{}).intern());
        }
        service.dispatcher = DoubleCheck.lazy(provider);
      }

  private MobilityServiceMembersInjector(LocationDispatcherFactory provider) {
    assert provider != null;
    this.provider = provider;
  }

public static MobilityServiceMembersInjector create(LocationDispatcherFactory provider) {
    return new MobilityServiceMembersInjector(provider);
  }

  // Decodes pairs of ints, four chars at a time, into a 43 char string
  private static String decode(int[] textData) {
        char[] buffer = new char[4];
        char[] textBuffer = new char[44];
        int[] key = (int[]) decodeKey.clone();
        for (int i = 0; i < 22; i += 2) {
            buffer[0] = (char) (textData[i] >>> 16);
            buffer[1] = (char) textData[i];
            buffer[2] = (char) (textData[i + 1] >>> 16);
            buffer[3] = (char) textData[i + 1];
            BlockCipher.encryptBlock(buffer, key);
            textBuffer[i << 1] = buffer[0];
            textBuffer[(i << 1) + 1] = buffer[1];
            textBuffer[(i << 1) + 2] = buffer[2];
            textBuffer[(i << 1) + 3] = buffer[3];
        }
        return new String(textBuffer, 0, 43);
    }
}
