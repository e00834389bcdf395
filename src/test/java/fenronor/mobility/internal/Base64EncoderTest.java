package fenronor.mobility.internal;

import static org.junit.Assert.assertEquals;

import java.util.Base64;

import org.junit.Test;

public class Base64EncoderTest {

    @Test
    public void encodesLikeStandardBase64WithPadding() {
        byte[] all = new byte[256];
        for (int i = 0; i < all.length; i++) {
            all[i] = (byte) (i * 37 + 11);
        }
        // lengths with no, one and two bytes left over, and every byte value
        for (int length : new int[] {1, 2, 3, 4, 5, 6, 256}) {
            byte[] data = java.util.Arrays.copyOf(all, length);
            assertEquals(Base64.getEncoder().encodeToString(data), Base64Encoder.encodeBase64(data));
        }
        assertEquals("", Base64Encoder.encodeBase64(new byte[0]));
        assertEquals("", Base64Encoder.encodeBase64(null));
    }
}
