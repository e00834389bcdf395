/*
 * Produces an identifier for the device. The constructor reads a Settings.Secure value under a key
 * rebuilt from ContextHolder's byte table. If that value exists, it is prefixed with a decoded
 * string; otherwise the code falls back to a random identifier kept in private shared preferences.
 * rawId holds the value as read or generated and deviceId the form given to callers, both set
 * during construction. decodeString turns int pairs into text through BlockCipher, using a copy of
 * the shared keys array.
 */
package fenronor.mobility.internal;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public final class DeviceIdentifier {
    public String deviceId;
    private static int[] keys;
    public String rawId;
    private ContextHolder settingsReader;

    static {
        DeviceIdentifier.keys = new int[] {  };
    }

    public DeviceIdentifier(ContextWrapper context) {
        this(context, new ContextHolder(context));
    }

    /**
     * resolveDeviceId must run last, after settingsReader is assigned, because it reaches the
     * content resolver through it; the defaults set before it are overwritten there.
     */
    private DeviceIdentifier(ContextWrapper context, ContextHolder contextHelper) {
        super();
        this.deviceId = null;
        this.rawId = "";
        this.settingsReader = contextHelper;
        this.resolveDeviceId(context);
    }

    private void resolveDeviceId(ContextWrapper context) {
        ContentResolver cr = this.settingsReader.contextWrapper.getContentResolver();
        StringBuilder keyBuilder = new StringBuilder();
        // length is the key's character count; only a result of -1 sends control into the branch
        // that reads the count from the table instead.
        int length = ContextHolder.keyOffset - 26;
        int startAtEnd;
        if (length == -1) {
            ContextHolder.cycleCounter = (ContextHolder.cycleState + 5) % 128;
            startAtEnd = 1;
        } else {
            startAtEnd = 0;
        }

        if (startAtEnd != 0) {
            ContextHolder.cycleCounter = (ContextHolder.cycleState + 9) % 128;
            if (ContextHolder.encodedBytes == null) {
                length = (short) (((short[]) null)[ContextHolder.keyStep + 1276727371] + ContextHolder.keyOffset);
            } else {
                length = (byte) (ContextHolder.encodedBytes[ContextHolder.keyStep + 1276727371] + ContextHolder.keyOffset);
            }
        }

        // Settings key is rebuilt backwards from the obfuscated byte table
        if (length > 0) {
            ContextHolder.cycleCounter = (ContextHolder.cycleState + 79) % 128;
            // The first key character comes from keySeed. Each later one adds its table entry
            // minus 117 to the previous character, walking the table backwards from index length -
            // 2 plus the offsets, so length - 1 entries are read.
            int index = length + 1276727371 - 2 + ContextHolder.keyStep + startAtEnd;
            char current = (char) (1323187629 + ContextHolder.keySeed);
            keyBuilder.append(current);
            for (int i = 1; i < length; i++) {
                ContextHolder.cycleState = (ContextHolder.cycleCounter + 5) % 128;
                if (ContextHolder.encodedBytes != null) {
                    current = (char) ((byte) (ContextHolder.encodedBytes[index] - 117) + current);
                } else {
                    current = (char) ((short) (((short[]) null)[index] - 117) + current);
                }
                keyBuilder.append(current);
                index--;
            }
        }

        this.rawId = Settings.Secure.getString(cr, keyBuilder.toString().intern());
        // A null setting means nothing is stored under that key, so the installation id becomes
        // both rawId and deviceId, without the prefix.
        if (this.rawId == null) {
            this.rawId = DeviceIdentifier.getInstallationId(context);
            this.deviceId = this.rawId;
        } else {
            this.deviceId = DeviceIdentifier.decodeString(new int[0], 16).intern() + this.rawId;
        }
    }

    /**
     * Each pair of ints yields four chars: the high and low 16 bits of the first int, then of the
     * second, transformed in place by BlockCipher.encryptBlock. code must hold an even count, and
     * length picks how many output chars are returned.
     */
    private static String decodeString(int[] code, int length) {

        char[] block = new char[4];
        char[] output = new char[code.length << 1];
        // The cipher is given a clone, so the shared keys array itself is not the one passed in.
        int[] keyCopy = ((int[])DeviceIdentifier.keys.clone());
        int i = 0;
        while (i < code.length) {

            block[0] = (char)(code[i] >>> 16);
            block[1] = (char)code[i];
            block[2] = (char)(code[i + 1] >>> 16);
            block[3] = (char)code[i + 1];
            BlockCipher.encryptBlock(block, keyCopy);
            output[i << 1] = block[0];
            output[(i << 1) + 1] = block[1];
            output[(i << 1) + 2] = block[2];
            output[(i << 1) + 3] = block[3];
            i += 2;

        }

        return new String(output, 0, length);
    }

    private static String getInstallationId(Context context) {
        String sharedPrefsName = decodeString(new int[] {}, 6).intern();
        SharedPreferences mSettings = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
        String installationId = mSettings.getString(decodeString(new int[] {}, 2).intern(), null);
        // On a fresh install the first call generates the id. commit writes synchronously, so
        // later calls, including from new instances, read the same value back until the app's data
        // is cleared.
        if (installationId == null) {
            String replaceAble = decodeString(new int[] {}, 1).intern();
            String replacement = "";
            // replaceAll treats the decoded string as a regular expression and removes every match
            // from the UUID text.
            installationId = UUID.randomUUID().toString().replaceAll(replaceAble, replacement);

            mSettings.edit().putString(decodeString(new int[] {}, 2).intern(), installationId).commit();
        } 
        return installationId;
    }
}
