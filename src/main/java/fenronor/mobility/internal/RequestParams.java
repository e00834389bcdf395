package fenronor.mobility.internal;

public final class RequestParams {
    /** The server address the request goes to. */
    final String url;
    /** The session the request is made for. */
    final String sessionId;

    private final int timeoutMs = 90 * 1000;

    public RequestParams(final String url, final String sessionId) {
        this.url = url;
        this.sessionId = sessionId;
    }
    
    private static char keyI=610, keyA = 14622, keyH = 20715, keyB = 15721;
    private static int lastValue = 0;
    private static int nextValue = 1;


    static String decodeString(final String s) {
        RequestParams.lastValue = (RequestParams.nextValue + 73) % 128;
        char[] valueChars = s.toCharArray();
        char[] decoded = new char[valueChars.length];
        char[] grpArr = new char[2];

        for (int i=0; i < valueChars.length; i += 2) {
            RequestParams.nextValue = (RequestParams.lastValue + 121) % 128;
            grpArr[0] =  valueChars[i];
            grpArr[1] =  valueChars[i+1];
            CharBlockDecipher.decipher(grpArr, keyA, keyB, keyH, keyI);
            decoded[i] = grpArr[0];
            decoded[i+1] = grpArr[1];
        }
        // The first decoded char holds the length of the result.
        return  new String(decoded,1, decoded[0]);
    }
}
