// Stand-in for the Google Maps v1 add-on: moves and zooms its MapView at once (no animation).
package com.google.android.maps;

public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    /** Picks the deepest zoom level at which the span still fits on one 256-pixel tile. */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        int span = Math.max(1, Math.max(latSpanE6, lonSpanE6));
        int zoom = (int) Math.floor(Math.log(360e6 / span) / Math.log(2));
        mapView.zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoom));
        mapView.invalidate();
    }

    public void animateTo(GeoPoint point) {
        mapView.center = point;
        mapView.invalidate();
    }
}
