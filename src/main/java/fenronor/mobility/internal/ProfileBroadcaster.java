/*
 * Sends user profile data as broadcast Intents that only the running service's own package can
 * receive, and only when enabled at construction. The two public methods build the same kind of
 * Intent and differ only in the arguments they pass to decodeString for the action text. Both
 * attach the profile under the same extra key. decodeString builds each text from its arguments
 * and the static charShift, and advances the static step counters as it goes.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.api.userprofile.UserProfileData;

import android.content.Intent;

public final class ProfileBroadcaster {
    /**
     * Checked on each broadcast. It is package-visible and not final, so classes in this package
     * can switch broadcasting on or off after construction.
     */
    boolean enabled = false;
    private MobilityService service;

    public ProfileBroadcaster(MobilityService mobilityService, boolean enabled) {
        this.service = mobilityService;
        this.enabled = enabled;
    }


    public final void broadcastUpdate(UserProfileData userProfileData) {
        if (this.enabled) {
            Intent intent = new Intent();
            intent.setAction(decodeString("", 45, 220, 2, true)
                    .intern());
            // Restricting the Intent to the service's own package keeps receivers in other
            // packages from getting the profile data.
            intent.setPackage(this.service.getPackageName());
            // The extra key uses the same arguments as in broadcastChange, so a receiver can read
            // the profile from either broadcast with one key.
            intent.putExtra(decodeString("", 13, 233, 9, false)
                    .intern(), userProfileData);
            this.service.sendBroadcast(intent);
        }
    }

    /**
     * Subtracted from every character in decodeString, so changing it changes every text that
     * method builds.
     */
    private static int charShift = 131;

    public final void broadcastChange(UserProfileData userProfileData) {
        if (enabled) {
            Intent intent = new Intent();
            // The action is built with a different length and rotation than broadcastUpdate's, so
            // receivers can tell the two broadcasts apart.
            intent.setAction(decodeString("", 44, 220, 14, true)
                    .intern());
            intent.setPackage(this.service.getPackageName());
            intent.putExtra(decodeString("", 13, 233, 9, false)
                    .intern(), userProfileData);
            this.service.sendBroadcast(intent);
        }
    }

    // step counters; advanced on some paths but never used for any result
    private static int stepCount = 0;
    private static int stepSeed = 1;

    /**
     * @param strIn      input string
     * @param length     length of the string
     * @param decryptStr offset added to each character
     * @param rotLen     rotation length
     * @param reverse    reverse the string
     * @return the decoded string
     */
    private static String decodeString(String strIn, int length, int decryptStr, int rotLen, boolean reverse) {
        // Only the first length characters of strIn are used. The later steps rotate them left by
        // rotLen and then, if reverse is set, reverse them.
        char[] charArray = strIn.toCharArray();
        char[] toDecode = new char[length];
        for (int i = 0; i < length; i++) {
            // The net shift is decryptStr minus charShift, and the char cast wraps it modulo
            // 65536. With decryptStr 220, for example, each character moves up by 89.
            toDecode[i] = (char) (charArray[i] + decryptStr);
            toDecode[i] -= charShift;
        }
        char[] output;
        if (rotLen > 0) {
            int step = stepCount + 95;
            stepSeed = step % 128;
            // Both branches allocate the same buffer, so this choice never changes the decoded
            // text.
            switch (step % 2) {
                case 0:
                    output = new char[length];
                    break;
                default:
                    output = new char[length];
                    break;
            }

            System.arraycopy(toDecode, 0, output, 0, length);
            // The first rotLen characters move to the end and the rest move to the front. With
            // length 5 and rotLen 2, abcde becomes cdeab.
            System.arraycopy(output, 0, toDecode, length - rotLen, rotLen);
            System.arraycopy(output, rotLen, toDecode, 0, length - rotLen);


        }
        if (reverse) {
            int step = stepSeed + 67;
            stepCount = step % 128;
            switch (step % 2 != 0 ? '<' : 'S') {
                case '<':
                    output = new char[length];
                    break;
                default:
                    output = new char[length];
                    break;
            }

            int index = 0;
            while (index < length) {
                // Writes the characters back to front. After a rotation, cdeab becomes baedc.
                output[index] = toDecode[(length - index - 1)];
                index++;
            }

            toDecode = output;
        }


        return new String(toDecode);
    }
}
