package fenronor.mobility.internal;

/** A listener for location scans, as ServiceModule provides them. */
public interface LocationScanListener {
}
