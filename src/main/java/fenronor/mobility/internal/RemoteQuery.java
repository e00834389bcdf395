/*
 * Looks up a value for a start and end coordinate pair on a background thread and broadcasts it.
 * Each call starts a new thread that sends the four coordinates as an HTTP GET through HttpHelper
 * and reads an integer from the first matching element of the XML reply. It then sends an
 * ACTION_UPDATE_PDS broadcast carrying that integer. An empty reply, an unparsable document or a
 * missing or non-numeric element leaves the value at 0.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.content.Intent;

public final class RemoteQuery {
    private static char[] encodedChars = {};
    private static long cipherKey = -2592660603536354891L;

    public final void fetchAndBroadcast(final MobilityService service,
                                        final double startLat, final double startLng, final double endLat, final double endLng) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Double.toString gives locale-independent text, e.g. 52.5 becomes "52.5".
                String startLatString = Double.toString(startLat);
                String startLngString = Double.toString(startLng);
                String endLatString = Double.toString(endLat);
                String endLngString = Double.toString(endLng);
                decode(0, 7).intern();
                String responseText = HttpHelper.fetchHttpGet(decode(7, 4).intern(), startLatString, startLngString, endLatString, endLngString);
                // The value that is broadcast whenever no number can be read from the reply.
                int output = 0;
                if (responseText != null && !responseText.equals("")) {
                    XmlDocument xmlDocument = new XmlDocument(responseText);
                    if (xmlDocument.document != null) {
                        try {
                            output = Integer.valueOf(xmlDocument.document.getElementsByTagName(XmlDocument.decode("").intern()).item(0).getFirstChild().getNodeValue());
                        } catch (NullPointerException | NumberFormatException e) {
                            // a reply without the element or with no number in it broadcasts 0
                        }
                    }
                }
                // Reached also when the lookup produced nothing, in which case the extra carries
                // 0.
                Intent intent = new Intent(AppUtils.ACTION_UPDATE_PDS)
                        .putExtra(decode(11, 10).intern(), output);
                service.sendBroadcast(intent);
            }
        }).start();
    }

    // Restores an obfuscated string literal from the encoded character table.
    private static String decode(int offset, int length) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // Same scheme as LabelStorage.decode without a mask: XOR with index times the key, cut
            // to the low 16 bits.
            chars[index] = (char) (int) (encodedChars[offset + index] ^ index * cipherKey);
        }
        return new String(chars);
    }
}
