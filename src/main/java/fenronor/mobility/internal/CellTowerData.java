package fenronor.mobility.internal;

public final class CellTowerData
        extends SensorData {
    public int[] cellIds;
}
