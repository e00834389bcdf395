/*
 * Base for handlers that own one platform listener and fan its callbacks out to a set of
 * registered listeners. The results of register and unregister mark the moments the set becomes
 * non-empty or empty again.
 */
package fenronor.mobility.internal;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ListenerGroup<T> {

    public abstract T getListener();

    protected ListenerGroup(SensorDataRegistry owner_) {
        owner = owner_;
    }

    public final boolean register(T listener) {
        boolean isFirst = listeners.size() == 0;
        listeners.add(listener);
        // Returns true only when the set was empty and now holds exactly one listener. Adding to a
        // non-empty set returns false.
        return listeners.size() == 1 && isFirst;
    }

    public final boolean unregister(T listener) {
        boolean isLast = listeners.size() == 1;
        listeners.remove(listener);
        // Returns true only when the single listener was the one removed. Removing an unknown
        // listener leaves the size at 1 and returns false.
        return isLast && listeners.size() == 0;
    }

    public final int size() {
        return this.listeners.size();
    }

    protected final SensorDataRegistry owner;
    /**
     * A concurrent set lets the forwarding loops iterate while listeners are added or removed. As
     * a ConcurrentHashMap key set, it rejects null.
     */
    protected final Set<T> listeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
}
