package fenronor.mobility.internal;

public final class TimeValue implements Measurement {
    public long time;
    public TimeValue(long time) {
        this.time = time;
    }
    private static char keyE = '\uf039';
    private static char keyD = '\u874d';
    private static char keyC = '\u3d6d';
    private static char keyB = '\u7a42';

    // Returns true when the two values differ.
    @Override
    public final boolean isEqualTo(Measurement other) {
        boolean result = true;
        if (!(other instanceof TimeValue)) {
            throw new IllegalStateException(decodeName("").intern());
        }
        if (this.time == ((TimeValue) other).time) {
            result = false;
        }
        return result;
    }

    private static String decodeName(String in) {
        char[] chars = in.toCharArray();
        char[] out = new char[chars.length];
        char[] cArray = new char[2];
        int i = 0;
        while (i < chars.length) {
            cArray[0] = chars[i];
            cArray[1] = chars[i + 1];
            CharBlockDecipher.decipher(cArray, keyC, keyD, keyE, keyB);
            out[i] = cArray[0];
            out[i + 1] = cArray[1];
            i += 2;
        }
        // the first decoded char holds the length of the text
        return new String(out, 1, out[0]);
    }
}
