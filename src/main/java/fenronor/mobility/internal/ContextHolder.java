/*
 * Wraps a single ContextWrapper, given to the constructor, in a package-visible field so classes
 * in this package can reach it.
 */
package fenronor.mobility.internal;

import android.content.ContextWrapper;

public final class ContextHolder {
    ContextWrapper contextWrapper;

    static byte[] encodedBytes = {};
    static int keyOffset = 36;
    static int keySeed = -1323187532;
    static int keyStep = -1276727371;
    static int cycleCounter = 0;
    static int cycleState = 1;

    public ContextHolder(ContextWrapper contextWrapper) {
        this.contextWrapper = contextWrapper;
    }
}
