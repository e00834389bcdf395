package fenronor.mobility.internal;

public final class StateData
        extends SensorData {
    public boolean enabled;
}
