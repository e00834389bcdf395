// Stand-in for the Google Maps v1 add-on (a renderer, not rebuilt): draws no tiles, only its
// overlays, and projects GeoPoints onto a flat map around its centre at 256 * 2^zoom pixels for
// 360 degrees.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    static final int MIN_ZOOM = 1;
    static final int MAX_ZOOM = 21;

    int zoom = MIN_ZOOM;
    GeoPoint center = new GeoPoint(0, 0);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private ZoomControls zoomControls;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    public View getZoomControls() {
        if (zoomControls == null) {
            zoomControls = new ZoomControls(getContext());
            zoomControls.setVisibility(View.GONE);
            zoomControls.setOnZoomInClickListener(v -> setZoom(zoom + 1));
            zoomControls.setOnZoomOutClickListener(v -> setZoom(zoom - 1));
        }
        return zoomControls;
    }

    public void displayZoomControls(boolean takeFocus) {
        getZoomControls().setVisibility(View.VISIBLE);
    }

    public Projection getProjection() {
        return (in, out) -> {
            double pixelsPerDegree = 256 * Math.pow(2, zoom) / 360;
            if (out == null) {
                out = new Point();
            }
            out.x = (int) Math.round(getWidth() / 2.0 + (in.getLongitudeE6() - center.getLongitudeE6()) / 1e6 * pixelsPerDegree);
            out.y = (int) Math.round(getHeight() / 2.0 - (in.getLatitudeE6() - center.getLatitudeE6()) / 1e6 * pixelsPerDegree);
            return out;
        };
    }

    private void setZoom(int level) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this, false, getDrawingTime());
        }
    }
}
