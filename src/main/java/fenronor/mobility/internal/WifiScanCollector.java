package fenronor.mobility.internal;

/** The wifi-scan listener ServiceModule provides in its list of LocationScanListeners. */
public class WifiScanCollector implements LocationScanListener {
}
