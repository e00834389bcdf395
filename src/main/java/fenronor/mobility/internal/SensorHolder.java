/*
 * Keeps a fixed reference to the LocationSensorHub given at construction.
 */
package fenronor.mobility.internal;

public final class SensorHolder {
    public final LocationSensorHub owner;

    public SensorHolder(LocationSensorHub sensor) {
        this.owner = sensor;
    }
}
