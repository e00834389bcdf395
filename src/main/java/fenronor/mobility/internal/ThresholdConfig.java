package fenronor.mobility.internal;

public final class ThresholdConfig
        implements Measurement {
    public ThresholdConfig(int threshold, int requiredHits, long windowMillis) {
        this.threshold = threshold;
        this.requiredHits = requiredHits;
        this.windowMillis = windowMillis;
    }

    // Returns true when any field differs.
    @Override
    public final boolean isEqualTo(Measurement newConfig) {
        if (!(newConfig instanceof ThresholdConfig)) {
            throw new IllegalStateException(decodeMessage().intern());
        }
        ThresholdConfig cfg = (ThresholdConfig) newConfig;
        if (this.threshold != cfg.threshold) {
            return true;
        }
        if (this.requiredHits != cfg.requiredHits) {
            return true;
        }
        return this.windowMillis != cfg.windowMillis;
    }

    private static String decodeMessage(){
        char[] out = new char[26];
        int i=0;
        while(i<26){
            out[i] = (char)(int)(decodeKey[i]^ (i*seedValue));
            i++;
        }
        return new String(out);
    }

    private static long seedValue = -1629095111354462503L;
    private static char[] decodeKey = {};
    public int threshold;
    public int requiredHits;
    public long windowMillis;
}
