package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.location.LocationManager;

public final class GpsSensorTask
        extends LocationManagerProvider {

    public GpsSensorTask(MobilityService service,
                         LocationManager mgr,
                         PassiveLocationHandler handler) {
        super(service, mgr, handler, decodeName(new int[]{}).intern());
    }

    @Override
    public final String getName() {
        return decodeName(new int[]{}).intern();
    }

    private static String decodeName(int[] in) {
        char[] out = new char[8];
        char[] buf = new char[4];
        int[] k = (int[]) keyData.clone();
        int off = 0;
        while (off < 4) {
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
        return new String(out, 0, 7);
    }

    private static int[] keyData = new int[]{};
}
