package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.accelerometerlabeling.Label;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;

public final class LabelPreferenceStore implements LabelFilter {
    SharedPreferences prefs;

    public LabelPreferenceStore(MobilityService service) {
        this.prefs = service.getSharedPreferences(decodeString("").intern(), Context.MODE_PRIVATE);
     }

    @Override
    public final boolean accepts(Label label) {
        return prefs.getBoolean(label.name(), false);
    }
    private static boolean keyValid = true;
    private static char[] keyChars = new char[0];
    private static int keyShift = 5;
    private static int stateHigh = 0;
    private static int stateLow = 1;
    // Decodes an obfuscated string from the key table, reading the bytes in reverse.
    private static String decodeString(String text) {
        stateHigh = (stateLow + 49) % 128;
        byte[] bytes;
        try {
            bytes = text.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        char[] result;
        switch (keyValid ? 1 : 0) {
            case 0:
                result = new char[bytes.length];
                for (int i = 0; i < bytes.length; i++) {
                        result[i] = (char) (keyChars[bytes[bytes.length-1-i]+127] - keyShift);
                    }
                 return new String(result);
            default:
                stateLow = (stateHigh + 93) % 128;
                result = new char[bytes.length];
                for (int i = 0; i < bytes.length; i++) {
                        result[i] = (char) (keyChars[bytes[bytes.length-1-i]+127] - keyShift);
                    }
                 return new String(result);
        }
    }
}
