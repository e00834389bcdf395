/*
 * Supplies the Clock's current time as wall-clock milliseconds since the epoch.
 */
package fenronor.mobility.internal;

final public class SystemTimeSource implements Clock {
    @Override
    public final long now() {
        return System.currentTimeMillis();
    }
}
