/*
 * Makes a deep copy of a UserProperty by writing it with Java serialization into an in-memory byte
 * array and reading that array back as a freshly deserialized object. Any IOException or
 * ClassNotFoundException is logged as an error through LogManager and the method returns null. A
 * private helper builds the logged text from packed ints and the static key.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.userprofile.UserProperty;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Utility class for performing a deep copy of the {@link UserProperty} object.
 * This is done by serialization.
 */
public final class UserPropertyCopier {
    private static int[] key = {};

    /**
     * Callers receive a plain Object and must cast it, and must handle null when copying fails.
     */
    public static Object deepCopy(UserProperty object) {
        Object result = null;
        try {
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            ObjectOutputStream output = new ObjectOutputStream(byteOutput);
            output.writeObject(object);
            // Flushing pushes any buffered serialized bytes into byteOutput before toByteArray
            // reads them.
            output.flush();
            output.close();

            ByteArrayInputStream byteInput = new ByteArrayInputStream(byteOutput.toByteArray());
            ObjectInputStream input = new ObjectInputStream(byteInput);
            result = input.readObject();
        } catch (IOException ioException) {
            // NotSerializableException is an IOException, so a non-serializable field also ends
            // here with result still null.
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decode(new int[]{}).intern());
        } catch (ClassNotFoundException classNotFoundException) {
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decode(new int[]{}).intern());
        }
        return result;
    }

    /**
     * Decodes an obfuscated string constant, two packed ints (four chars) at a time.
     */
    private static String decode(int[] encoded) {
        char[] block = new char[4];
        char[] result = new char[16];
        // The cloned array goes to encryptBlock, so the shared static key is never passed to it.
        int[] keyCopy = key.clone();
        // i takes 0, 2, 4 and 6, so eight ints yield sixteen chars; at i = 4, encoded[4] and
        // encoded[5] fill result[8] through result[11].
        for (int i = 0; i < 8; i += 2) {
            // The high 16 bits of each int become the first char and the cast keeps the low 16
            // bits for the second.
            block[0] = (char) (encoded[i] >>> 16);
            block[1] = (char) encoded[i];
            block[2] = (char) (encoded[i + 1] >>> 16);
            block[3] = (char) encoded[i + 1];
            BlockCipher.encryptBlock(block, keyCopy);
            result[i << 1] = block[0];
            result[(i << 1) + 1] = block[1];
            result[(i << 1) + 2] = block[2];
            result[(i << 1) + 3] = block[3];
        }
        return new String(result, 0, 16);
    }
}
