package fenronor.mobility.internal;

import android.hardware.SensorManager;

import java.io.UnsupportedEncodingException;

/**
 * <h1>Sensor source built on {@link SensorProvider}</h1>
 */
public final class ScalarSensorSource extends SensorProvider
{
    public ScalarSensorSource(final SensorManager sensorManager, final ListenerGroup listeners)
    {
        super(sensorManager, listeners);
    }

    @Override
    public String getName() throws UnsupportedEncodingException {
        final byte deobfuscatedArrayBytes[] = "".getBytes("ISO-8859-1");
        if (!enableDecodeA) {
            // This path has no encoded data and fails on the null array.
            if (enableDecodeB) {
                decodeCounter = (decodeState + 103) % 128;
            }
            final char missingArray[] = null;
            final char deobfuscatedCharArray[] = new char[missingArray.length];
            for(int i = 0; i < deobfuscatedCharArray.length; i ++) {
                if (enableDecodeB) {
                    decodeState = (decodeCounter + 97) % 128;
                }
                deobfuscatedCharArray[i] = (char)(decodeTable[missingArray[missingArray.length - 1 - i] - 127] - decodeOffset);
            }
            return new String(deobfuscatedCharArray).intern();
        }
        final char deobfuscatedCharArray[] = new char[deobfuscatedArrayBytes.length];
        for(int i = 0; i < deobfuscatedCharArray.length; i ++) {
            decodeState = (decodeCounter + 31) % 128;
            deobfuscatedCharArray[i] = (char)(decodeTable[127 + deobfuscatedArrayBytes[deobfuscatedArrayBytes.length - 1 - i]] - decodeOffset);
        }
        return new String(deobfuscatedCharArray).intern();
    }

    private static boolean enableDecodeA = true;
    private static int decodeOffset = 231;
    private static boolean enableDecodeB = true;
    private static int decodeState = 0;
    private static int decodeCounter = 1;
    private static char[] decodeTable = {};
}
