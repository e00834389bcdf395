/*
 * Signs a text payload with an RSA-style private key that is decoded at run time and returns the
 * signature as text. sign encodes the payload with a decoded charset name and creates a Signature
 * for a decoded algorithm name. It initializes that Signature with the key from loadPrivateKey and
 * returns the signature bytes as Base64. Both methods log through LogManager and return null on
 * any failure instead of throwing, so callers must handle a null result.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.StringReader;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public final class RequestSigner {

    private static long xorKey;
    private static int branchSeed;
    static {
        xorKey = 1969845710639260917L;
        branchSeed = 1;
    }
    public static String sign(String payload){
        byte[] payload_bytes = null;
        Signature sig = null;
        String ret = null;

        try {
            payload_bytes = payload.getBytes(decryptString((char)0x4b6b, "", "", "", -60125932).intern());

            sig = Signature.getInstance(decryptString((char)0x9d29, "", "", "", 598330260).intern());
            // If loadPrivateKey returned null, initSign fails and the catch below turns that into
            // a null result.
            sig.initSign(loadPrivateKey());

            sig.update(payload_bytes);

            byte[] signature = sig.sign();

            // URL_SAFE replaces + and / with - and _, NO_PADDING drops trailing = signs and
            // NO_WRAP adds no line breaks, so the text can be placed in a URL or header unchanged.
            ret = Base64.encodeToString(signature, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        }
        catch (Exception e) {
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decryptString((char)0xfe37, "", "", "", 0).intern(), decryptString((char)0, "", "", "", 676648072).intern());
            ret = null;
        }

        return ret;
    }

    /**
     * Reads the decoded key text line by line and joins the lines with no separator, which strips
     * line breaks before Base64 decoding. It then parses the bytes as a PKCS#8 private key for a
     * decoded algorithm name.
     */
    private static PrivateKey loadPrivateKey() {
        PrivateKey ret = null;

        try {
            StringBuilder buff = new StringBuilder();
            String line = null;
            BufferedReader reader = new BufferedReader(new StringReader(decryptString((char)0x1e1d, "", "", "", 0).intern()));

            while ((line = reader.readLine()) != null) {
                buff.append(line);
            }

            byte[] encoded = Base64.decode(buff.toString(), Base64.NO_PADDING);

            PKCS8EncodedKeySpec keyspecs = new PKCS8EncodedKeySpec(encoded);

            ret = KeyFactory.getInstance(decryptString((char)0xb38f, "", "", "", -1745301645).intern()).generatePrivate(keyspecs);
        }
        catch (Exception e) {
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decryptString((char)0xfe37, "", "", "", 0).intern(), decryptString((char)0, "", "", "", 0).intern());
            ret = null;
        }

        return ret;
    }

    // Decodes an obfuscated string constant.
    private static String decryptString(char seed, String key, String nonce, String data, int offset) {
        char[] encr = (char[]) data.toCharArray();
        char[] nonceChars = (char[]) nonce.toCharArray();
        char[] state = (char[]) key.toCharArray().clone();
        char[] counter = (char[]) nonceChars.clone();
        state[0] ^= seed;
        counter[2] += (char) (offset);
        int len = encr.length,
                chunkLength = 4;
        char[] decoded = new char[len];
        for (int i = 0; i < len; i++) {
            if ((branchSeed + 103) % 2 != 0) {
                CharBlockMixer.mix(state, counter, i);
            }
            else {
                CharBlockMixer.mix(state, counter, i);
            }
            // xorKey is a long, so the XOR is done in long arithmetic, and the cast back to char
            // keeps only its low 16 bits.
            decoded[i] = (char) (encr[i]
                              ^ state[(i + chunkLength - 1) % chunkLength]
                              ^ xorKey);
        }
        return new String(decoded);
    }
}
