/*
 * Starts a service in this app's own package and closes immediately, so the activity only serves
 * to trigger that service. onResume repeats this each time the activity comes to the front.
 */
package fenronor.pd.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class NavigateToCar extends Activity {

    private static long decodeKey = 8583295747388695587L;
    // Counters updated along the control flow; no result depends on them.
    private static int branchState = 0, branchSeed = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(decodeName("").intern());
        // setClassName makes the intent explicit, so only the named class in this package can
        // receive it.
        intent.setClassName(getPackageName(), decodeName("").intern());
        startService(intent);
        finish();
    }

    // The first char of the input is the key for the remaining chars.
    private static String decodeName(String encoded) {

        int next = branchState + 41;
        branchSeed = next % 128;
        if (next % 2 == 0) {}

        char[] chars = encoded.toCharArray();

        char c = chars[0];
        char[] result = new char[chars.length-1];
        int i = 1;

        while (i < chars.length) {

            int step = branchSeed + 63;
            branchState = step % 128;

            if (step % 2 != 0) {}

            // The position times the key char, XORed with decodeKey, is cut to 16 bits by the
            // cast. A five-char input yields four chars.
            result[i-1] = (char) (chars[i] ^ (long) (i * c) ^ decodeKey);
            i++;
        }

        return new String(result);
    }
}
