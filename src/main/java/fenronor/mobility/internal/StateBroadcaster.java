/*
 * Sends user-state data as broadcast Intents through the mobility service: either the registry's
 * full state history as one list extra, or the data for a single state model. Action names and
 * extra keys come from decodeString. The service and threshold provider fields are
 * package-visible, and the tracker reads them to send its own broadcasts.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.userstate.StateModel;

import android.content.Intent;
import android.os.Parcelable;

public final class StateBroadcaster
{
    MobilityService service;

    private UserStateRegistry stateHolder;

    ConfidenceThresholdProvider thresholdProvider;

    public StateBroadcaster(MobilityService service, ConfidenceThresholdProvider thresholdProvider, UserStateRegistry stateHolder) {
        this.service = service;
        this.thresholdProvider = thresholdProvider;
        this.stateHolder = stateHolder;
    }

    public final void broadcastAllStates() {
        final Intent intent = new Intent();
        intent.setAction(decodeString("").intern());
        intent.putParcelableArrayListExtra(decodeString("").intern(), stateHolder.getStateHistory());
        service.sendBroadcast(intent);
    }

    public final void broadcastState(StateModel state) {
        final Intent intent = new Intent();
        intent.setAction(decodeString("").intern());
        // The registry's result is cast to Parcelable, so a non-Parcelable value throws
        // ClassCastException before anything is sent.
        intent.putExtra(decodeString("").intern(), (Parcelable) stateHolder.getStateData(state));
        service.sendBroadcast(intent);
    }

    // Deciphers the text two chars at a time; the first decoded char holds the length
    static String decodeString(String cipherText) {
        char[] chars = cipherText.toCharArray();
        char[] decoded = new char[chars.length];
        char[] src = new char[2];
        // The input length must be even, since each step reads chars i and i+1; the four keys go
        // to decipher in the order B, D, C, A.
        for(int i = 0; i < chars.length; i += 2) {
            src[0] = chars[i];
            src[1] = chars[i + 1];
            CharBlockDecipher.decipher(src, decodeKeyB, decodeKeyD, decodeKeyC, decodeKeyA);
            decoded[i] = src[0];
            decoded[i + 1] = src[1];
        }
        // For example, six decoded chars whose first char is 4 yield chars 1 to 4; the length must
        // not exceed the chars that follow it.
        int length = decoded[0];
        String string = new String(decoded, 1, length);
        return string;
    }

    private static char decodeKeyA = 0x5796, decodeKeyB = 0x141C, decodeKeyC = 0x0314, decodeKeyD = 0x2235;
}
