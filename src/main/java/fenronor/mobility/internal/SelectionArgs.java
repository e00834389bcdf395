package fenronor.mobility.internal;

import java.util.Set;

/** Turns a set of attribute keys into query selection arguments. */
public final class SelectionArgs {

    private SelectionArgs() {
    }

    public static String[] toArgs(Set<String> keys) {
        return keys.toArray(new String[0]);
    }
}
