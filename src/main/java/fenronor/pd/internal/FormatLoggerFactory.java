/*
 * Supplies the FormatLogger that ServiceModule.getSettings returns, passed through Dagger's
 * non-null check. The check's message comes from BitPermutation.permute with the key. The code
 * then treats the first four chars of the result as a key block, unmasks each later char with that
 * block and a multiple of key, and keeps only the chars after the block.
 */
package fenronor.pd.internal;

import fenronor.mobility.internal.BitPermutation;
import fenronor.mobility.internal.FormatLogger;
import fenronor.mobility.internal.ServiceModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("all")
public final class FormatLoggerFactory implements Factory<FormatLogger> {
    private final ServiceModule module;

    private FormatLoggerFactory(ServiceModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public FormatLogger get() {
        FormatLogger logger = module.getSettings();
        // The first four chars form the key block, the message follows them.
        char[] message = BitPermutation.permute(key, "".toCharArray());
        for (int i = 4; i < message.length; i++) {
            // The index i % 4 cycles over the key block, so index 6 mixes with index 2 and with 2
            // * key. The loop starts at 4, so the block itself stays unchanged while the later
            // chars read it.
            message[i] = (char) (message[i] ^ message[i % 4] ^ (i - 4) * key);
        }
        // The offset 4 and length minus 4 drop the key block, so it never appears in the message.
        return Preconditions.checkNotNull(logger, new String(message, 4, message.length - 4).intern());
    }

    public static FormatLoggerFactory create(ServiceModule module) {
        return new FormatLoggerFactory(module);
    }

    private static long key = 5531991315500169261L;
}
