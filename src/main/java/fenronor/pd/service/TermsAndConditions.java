/*
 * Shows an activity that consists only of a dialog. The dialog's title, message and two button
 * labels each come from the static decode helper at runtime. The first button's listener writes a
 * boolean into a private SharedPreferences file, clears MobilityService.pendingTermsAcceptance and
 * closes the activity. Its preferences file name and key come from the listener's own decipher
 * helper. The second button only closes the activity.
 */
package fenronor.pd.service;

import fenronor.mobility.internal.CharBlockDecipher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

public class TermsAndConditions extends Activity {
    /**
     * Built from the same arguments as the dialog message, so it holds the same text; intern
     * returns the pooled instance.
     */
    private final String TERMS = decode("", 1721, 162, 2489, false).intern();

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.setTitle(decode("", 13, 168, 17, true).intern());
        ad.setMessage(decode("", 1721, 162, 2489, false).intern());
        // Captured because inside the anonymous listeners this refers to the listener, not the
        // activity.
        final TermsAndConditions activity = this;
        ad.setButton(decode("", 5, 169, 6, true).intern(), new DialogInterface.OnClickListener() {
            private static char diversifier = '\u34c9';
            private static char password = '\u950f';
            private static char iv = '\ua01e';
            private static char salt = '\u9b18';
            private static int stepState = 0;
            private static int stepSeed = 1;

            @Override
            public final void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = activity.getSharedPreferences(decipher("").intern(), MODE_PRIVATE).edit();
                editor.putBoolean(decipher("").intern(), false);
                // commit writes synchronously, so the value is stored before the static flag is
                // cleared and the activity finishes.
                editor.commit();
                MobilityService.pendingTermsAcceptance = false;
                activity.finish();
            }

            // Deciphers the string two chars at a time; the first decoded char holds the result length.
            private static String decipher(String encoded) {
                stepState = (stepSeed + 91) % 128;
                char[] ciphertextChars = encoded.toCharArray();
                char[] re = new char[ciphertextChars.length];
                char[] ciphertext = new char[2];
                // Walks the input in pairs, so encoded must have even length or ciphertextChars[i
                // + 1] throws; the two-char buffer is overwritten in place on each pass.
                for (int i = 0; i < ciphertextChars.length; i += 2) {
                    stepSeed = (stepState + 109) % 128;
                    ciphertext[0] = ciphertextChars[i];
                    ciphertext[1] = ciphertextChars[i + 1];

                    CharBlockDecipher.decipher(ciphertext, password, salt, iv,
                            diversifier);

                    re[i] = ciphertext[0];
                    re[i + 1] = ciphertext[1];
                }
                // Skips the length char: if re[0] is 3 the result is re[1..3], so re[0] must not
                // exceed the array length minus one.
                return new String(re, 1, re[0]);
            }
        });
        ad.setButton2(decode("", 5, 169, 7, false).intern(), new DialogInterface.OnClickListener() {

            @Override
            public final void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        ad.show();
    }

    private static int shiftKey = 71;

    private static int decodeState = 0;
    private static int seedState = 1;

    // Shifts each char by an offset, rotates the result and optionally reverses it.
    private static String decode(String raw, int minus, int remove,
            int outLen, boolean insert) {
        char[] chars = raw.toCharArray();
        char[] re = new char[outLen];

        // Each output char is chars[i] + remove - shiftKey, wrapped to 16 bits; with remove 162
        // and shiftKey 71 every char rises by 91. raw needs at least outLen chars.
        for (int i = 0; i < outLen; i++) {
            decodeState = (seedState + 47) % 128;
            re[i] = (char) (chars[i] + remove);
            re[i] = (char) (re[i] - shiftKey);
        }
        // Rotates left by minus, moving the first minus chars to the end: outLen 5, minus 2 turns
        // abcde into cdeab. minus must not exceed outLen.
        if (minus > 0) {
            char[] temp = new char[outLen];
            System.arraycopy(re, 0, temp, 0, outLen);
            System.arraycopy(temp, 0, re, outLen - minus, minus);
            System.arraycopy(temp, minus, re, 0, outLen - minus);
        }
        // Reversal runs after rotation, so cdeab becomes baedc.
        if (insert) {
            seedState = (decodeState + 25) % 128;
            char[] old = re;
            re = new char[outLen];
            for (int i = 0; i < outLen; i++) {
                re[i] = old[outLen - i - 1];
            }
        }
        return new String(re);
    }
}
