package fenronor.mobility.internal;

public final class LocationSample
        implements Measurement {
    public LocationSample(int cellId, int count, long duration) {
        this.cellId = cellId;
        this.count = count;
        this.duration = duration;
    }

    // Returns true when any field differs.
    @Override
    public final boolean isEqualTo(Measurement newConfig) {
        if (!(newConfig instanceof LocationSample)) {
            throw new IllegalStateException(decodeMessage().intern());
        }
        LocationSample cfg = (LocationSample) newConfig;
        if (this.cellId != cfg.cellId) {
            return true;
        }
        if (this.count != cfg.count) {
            return true;
        }
        return this.duration != cfg.duration;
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
    public int cellId;
    public int count;
    public long duration;
}
