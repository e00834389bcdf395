/*
 * Supplies the listener list that ServiceModule.provideListeners builds from a WifiScanCollector,
 * with the same null check as the other factories. The collector comes from the injected Provider
 * on each get call. The message takes its first char as a seed and unmasks the remaining chars
 * with that seed and key.
 */
package fenronor.pd.internal;

import fenronor.mobility.internal.ServiceModule;
import fenronor.mobility.internal.WifiScanCollector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ListenersFactory implements Factory<List> {
    private final ServiceModule module;

    /**
     * Held as a Provider so the collector is requested only when get runs, not when the factory is
     * built.
     */
    private final Provider<WifiScanCollector> collectorProvider;

    private ListenersFactory(ServiceModule module, Provider<WifiScanCollector> collectorProvider) {
        assert module != null;
        this.module = module;
        assert collectorProvider != null;
        this.collectorProvider = collectorProvider;
    }

    @Override
    public List get() {
        List list = module.provideListeners(collectorProvider.get());
        // The first char is the per-string seed, the rest is the encoded message.
        char[] encoded = "".toCharArray();
        char seed = encoded[0];
        // The array is one shorter than encoded because the seed char is not part of the output.
        char[] message = new char[encoded.length - 1];
        for (int i = 1; i < encoded.length; i++) {
            // Encoded index i fills message index i - 1. Since * binds tighter than ^, the mask is
            // (i * seed) ^ key, computed as a long, and the cast keeps its low 16 bits.
            message[i - 1] = (char) (encoded[i] ^ i * seed ^ key);
        }
        return Preconditions.checkNotNull(list, new String(message).intern());
    }

    /**
     * The raw Provider goes through an unchecked conversion, so a provider of another type fails
     * only when get casts its result to WifiScanCollector.
     */
    public static ListenersFactory create(ServiceModule module, Provider collectorProvider) {
        return new ListenersFactory(module, collectorProvider);
    }

    private static long key = 2458467282651257097L;
}
