/*
 * Contract for a data source with a name and availability that can be started with a Measurement
 * and stopped.
 */
package fenronor.mobility.internal;

import java.io.UnsupportedEncodingException;

public interface DataProvider {
    String getName() throws UnsupportedEncodingException;

    boolean isAvailable();

    boolean start(Measurement sensorConfig) throws UnsupportedEncodingException;

    boolean stop() throws UnsupportedEncodingException;
}
