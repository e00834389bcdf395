package fenronor.mobility.internal;

import java.io.UnsupportedEncodingException;

public interface Provider2 {
    String getName() throws UnsupportedEncodingException;

    boolean isAvailable();

    boolean start(Measurement sensorConfig) throws UnsupportedEncodingException;

    boolean stop() throws UnsupportedEncodingException;
}
