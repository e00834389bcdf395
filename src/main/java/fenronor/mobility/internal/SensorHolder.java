package fenronor.mobility.internal;

public final class SensorHolder {
    public final LocationSensorHub sensor;

    public SensorHolder(LocationSensorHub sensor) {
        this.sensor = sensor;
    }
}
