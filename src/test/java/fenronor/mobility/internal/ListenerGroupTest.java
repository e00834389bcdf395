package fenronor.mobility.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The first-in / last-out answers ListenerRegistry starts and stops a source on. */
public class ListenerGroupTest {

    private final ListenerGroup<Object> registry = new ListenerGroup<Object>(new SensorDataRegistry()) {
        @Override
        public Object getListener() {
            return null;
        }
    };

    @Test
    public void onlyTheFirstListenerInAndTheLastOutAreReported() {
        Object a = new Object();
        Object b = new Object();
        assertTrue(registry.register(a));
        assertFalse(registry.register(b));
        assertFalse(registry.register(a));
        assertEquals(2, registry.size());
        assertFalse(registry.unregister(a));
        // an unknown listener leaves the remaining one in place
        assertFalse(registry.unregister(new Object()));
        assertEquals(1, registry.size());
        assertTrue(registry.unregister(b));
        assertEquals(0, registry.size());
    }
}
