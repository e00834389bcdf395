package fenronor.mobility.internal;

/** The cell data a Venue was seen with. */
public class CellSnapshot {
}
