/*
 * Map screen that marks the current position (source) and the stored target, and draws a line
 * between them. onCreate wires the zoom controls, installs one overlay, loads the target and
 * centers the map. setSourceLocation updates the source and recenters. centerMarkers pans to the
 * midpoint of the known markers and zooms to fit them the first time both exist. The overlay
 * re-reads the target from the "GpsCoordinates" preferences on every draw, so changes show without
 * restarting the screen. The layout also hosts a banner ad view that is loaded at startup.
 */
package sk.jalrelix.geocompass;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.List;

public class MyMapActivity extends MapActivity {
	
	private MapView mapView;
	private MapOverlay mapOverlay = new MapOverlay();
	/**
	 * Cleared only after the first zoom with both markers, so later recenters pan without changing
	 * zoom.
	 */
	private Boolean firstMapCenter = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.map);
		mapView = findViewById(R.id.map);
		
		 LinearLayout zoomLayout = findViewById(R.id.mapZoomControls);  
		 View zoomView = mapView.getZoomControls();
		 
		 zoomLayout.addView(zoomView, 
		    new LinearLayout.LayoutParams(
		    LinearLayout.LayoutParams.WRAP_CONTENT, 
		    LinearLayout.LayoutParams.WRAP_CONTENT)); 
		 mapView.displayZoomControls(true);
		    
		List<Overlay> overlays = mapView.getOverlays();
		// Leaves this overlay as the only one on the map.
		overlays.clear();
		overlays.add(mapOverlay);
		mapView.invalidate();
		
		loadTargetLocation();
		centerMarkers();
		
		MoPubView mpv = findViewById(R.id.adview);
   		mpv.setAdUnitId("YOUR_AD_UNIT_ID"); // Enter your Ad Unit ID from www.mopub.com
   		mpv.loadAd(); 
	}

	/**
	 * Coordinates are stored as strings and both must exist; a non-numeric value makes parseDouble
	 * throw.
	 */
	private void loadTargetLocation() {
		SharedPreferences settings = mapView.getContext().getSharedPreferences("GpsCoordinates", MODE_PRIVATE);
		String latitudeStr = settings.getString("latitude", null);
		String longitudeStr = settings.getString("longitude", null);
		
		if(latitudeStr != null && longitudeStr != null) {
			mapOverlay.setTargetLocation(
				Double.parseDouble(latitudeStr),
				Double.parseDouble(longitudeStr)
				);
		}
	}
	
	public void setSourceLocation(Double lat, Double lon) {
		mapOverlay.setSourceLocation(lat, lon);
		mapView.invalidate();
		centerMarkers();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		centerMarkers();
	}
	
	/**
	 * Works in microdegrees. A source at (48.1, 17.1) and target at (48.3, 17.5) give a span of
	 * 200000 x 400000 and a center of (48200000, 17300000). With one marker, min equals max, so
	 * the map centers on it without zooming.
	 */
	private void centerMarkers() {
		int minLat = Integer.MAX_VALUE;
		int maxLat = Integer.MIN_VALUE;
		int minLon = Integer.MAX_VALUE;
		int maxLon = Integer.MIN_VALUE;		
		
		ArrayList<GeoPoint> items = new ArrayList<GeoPoint>();
		
		if(mapOverlay.getSourceLocation() != null) {
			items.add(mapOverlay.getSourceLocation());
		}
		
		if(mapOverlay.getTargetLocation() != null) {
			items.add(mapOverlay.getTargetLocation());
		}
		
		if(items.size() != 0) {
			for (GeoPoint item : items) {
				int lat = item.getLatitudeE6();
				int lon = item.getLongitudeE6();

				maxLat = Math.max(lat, maxLat);
				minLat = Math.min(lat, minLat);
				maxLon = Math.max(lon, maxLon);
				minLon = Math.min(lon, minLon);
			}

			MapController mapController = mapView.getController();

			// zoom to fit both markers only once, when both are known
			if (firstMapCenter) {
				if (items.size() == 2) {
					mapController.zoomToSpan(Math.abs(maxLat - minLat),
							Math.abs(maxLon - minLon));
					firstMapCenter = false;
				}
			}

			items.clear();

			// Integer midpoint; the sum of two microdegree values stays well within int range.
			mapController.animateTo(new GeoPoint((maxLat + minLat) / 2,
					(maxLon + minLon) / 2));
		}
	}
		
	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this; no route is shown.
		return false;
	}
	
	class MapOverlay extends Overlay {
		
		private GeoPoint sourceGPS;
		private GeoPoint targetGPS;
		
		public void setSourceLocation(Double lat, Double lon) {
	    	// Degrees to microdegrees, truncated toward zero, e.g. 48.1234567 becomes 48123456.
	    	sourceGPS = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
	    }

		public GeoPoint getSourceLocation() {
			return sourceGPS;
		}
		
	    public void setTargetLocation(Double lat, Double lon) {
	    	targetGPS = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
	    }
	    
	    public GeoPoint getTargetLocation() {
	    	return targetGPS;
	    }
	    
	    @Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
	    	
	    	super.draw(canvas, mapView, shadow);

			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.RED);
			paint.setStrokeWidth(3L);
			
			// Overwrites targetGPS on each draw, so the preferences, not loadTargetLocation,
			// decide the shown target.
			SharedPreferences settings = mapView.getContext().getSharedPreferences("GpsCoordinates", MODE_PRIVATE);
			String latitudeStr = settings.getString("latitude", null);
			String longitudeStr = settings.getString("longitude", null);
			
			if(latitudeStr != null && longitudeStr != null) {
				setTargetLocation(
					Double.parseDouble(latitudeStr),
					Double.parseDouble(longitudeStr)
					);
			}

			Point sourcePixel = new Point();
			Point targetPixel = new Point();
			
			if (sourceGPS != null) {
				mapView.getProjection().toPixels(sourceGPS, sourcePixel);
			}

			if (targetGPS != null) {
				mapView.getProjection().toPixels(targetGPS, targetPixel);
			}

			if (sourceGPS != null && targetGPS != null) {
				// Both line ends are raised 2 pixels.
				canvas.drawLine(sourcePixel.x, sourcePixel.y - 2,
						targetPixel.x, targetPixel.y - 2, paint);
			}

			if (sourceGPS != null) {				
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.hiking);
				// Places the icon's bottom center at the location, offset 1 pixel down; the bitmap
				// is decoded on every draw.
				canvas.drawBitmap(bmp, sourcePixel.x - bmp.getWidth()/2, sourcePixel.y - bmp.getHeight() + 1, null);
			}

			if (targetGPS != null) {
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.target);
				canvas.drawBitmap(bmp, targetPixel.x - bmp.getWidth()/2, targetPixel.y - bmp.getHeight() + 1, null);
			}
			
	    	return true;
	    }
	}

}
