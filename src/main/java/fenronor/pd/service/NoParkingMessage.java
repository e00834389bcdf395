/*
 * Shows a dialog whose title, message and button label are decoded at run time, and closes the
 * activity when the button is pressed. decodeText turns each encoded string into text before the
 * dialog is built.
 */
package fenronor.pd.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class NoParkingMessage extends Activity {

    private static long decodeKey = -4570524758712623229L;
    // Counters updated along the control flow; no result depends on them.
    private static int branchState = 0, branchSeed = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        final NoParkingMessage activity = this;
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(decodeText("").intern());
        alertDialog.setMessage(decodeText("").intern());
        alertDialog.setButton(decodeText("").intern(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishing here means no blank activity stays behind once the dialog is gone.
                activity.finish();
            }
        });

        alertDialog.show();
    }

    // The first char of the input is the key for the remaining chars.
    private static String decodeText(String encoded) {

        int next = branchState + 15;
        branchSeed = next % 128;

        if (next % 2 == 0) {}
        char[] chars = encoded.toCharArray();
        // The first char is the key, so the input needs at least one char, and the result is one
        // char shorter than the input.
        char c = chars[0];
        char[] result = new char[chars.length-1];
        int i = 1;

        while (i < chars.length) {

            int step = branchSeed + 51;
            branchState = step % 128;

            // Output char i - 1 is input char i XORed with i times the key char and with
            // decodeKey, truncated to 16 bits.
            result[i-1] = (char) (chars[i] ^ (long) (i * c) ^ NoParkingMessage.decodeKey);
            i++;
        }

        return new String(result);
    }
}
