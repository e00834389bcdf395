/*
 * Supplies the Context held by a ServiceModule through Dagger's Factory interface and fails with a
 * message built at call time when that Context is null. The constructor is private, so instances
 * come only from create.
 */
package fenronor.pd.internal;

import fenronor.mobility.internal.ServiceModule;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("all")
public final class ContextFactory implements Factory<Context> {
    private final ServiceModule module;

    private ContextFactory(ServiceModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public Context get() {
        Context context = module.getContext();
        // Decodes the null-check message.
        char[] s = new char[56];
        for (int i = 0; i < s.length; i++) {
            // Each char is the table entry XORed with seed times its index, cut to its low 16 bits
            // by the cast; at index 0 the entry is unchanged, since seed * 0 is zero.
            s[i] = (char) (table[i] ^ seed * i);
        }
        return Preconditions.checkNotNull(context, new String(s).intern());
    }

    public static ContextFactory create(ServiceModule module) {
        return new ContextFactory(module);
    }

    private static char[] table = {};
    private static long seed = -6113013262298048882l;
}
