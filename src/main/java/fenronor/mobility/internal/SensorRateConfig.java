package fenronor.mobility.internal;

public final class SensorRateConfig
        implements Measurement {
    public int first;
    public int second;

    public SensorRateConfig(int first, int second) {
        this.first = first;
        this.second = second;
    }

    // Returns true when the two configurations differ.
    @Override
    public final boolean isEqualTo(Measurement newConfig) {
        boolean result = false;
        if (!(newConfig instanceof SensorRateConfig)) {
            throw new IllegalStateException(decodeMessage(new int[]{}).intern());
        }
        SensorRateConfig cfg = (SensorRateConfig) newConfig;
        if (cfg.first != this.first) {
            return true;
        }
        if (cfg.second != this.second) {
            return true;
        }
        return result;
    }

    private static String decodeMessage(int[] in) {
        char[] out = new char[32];
        char[] buf = new char[4];
        int[] k = (int[]) decodeKeys.clone();
        int off = 0;
        while (off < 16) {
            buf[0] = (char) (in[off] >>> 16);
            buf[1] = (char) in[off];
            buf[2] = (char) (in[off + 1] >>> 16);
            buf[3] = (char) in[off + 1];
            BlockCipher.encryptBlock(buf, k);
            out[off << 1] = buf[0];
            out[(off << 1) + 1] = buf[1];
            out[(off << 1) + 2] = buf[2];
            out[(off << 1) + 3] = buf[3];
            off += 2;
        }
        return new String(out, 0, 31);
    }

    private static int[] decodeKeys = new int[]{};
}
