/*
 * Declares a lifecycle contract made of a start call and a stop call.
 */
package fenronor.mobility.internal;

public interface ActivityController {
    void start();

    void stop();
}
