/*
 * Draws a compass view: a dial, a needle turned by the device heading, and, once both current and
 * target positions are known, an arrow turned toward the target. Callers push values through the
 * setters. Only setDirection calls invalidate, so every other value shows up on the next
 * heading-driven redraw. On the first draw, onDraw loads and scales the bitmaps through init. It
 * then draws the layers, a bubble leveler from accelerometer X/Y, a GPS icon, distance and
 * accuracy text, and an optional small GPS-bearing triangle. Units and the heading option are read
 * from the "GpsCoordinates" preferences on each draw.
 */
package sk.jalrelix.geocompass;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import sk.jalrelix.geocompass.helpers.Utils;

public class CompassCanvas extends View {

	private Bitmap bCompass;
	private Bitmap bCompassNeedle;
	private Bitmap bCompassArrow;
	private Bitmap bGpsSignal;
	private Bitmap bGpsNoSignal;
	
	private Paint paintGpsBearing = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint leveler = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint levelerBubble = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint levelerBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint paintDistance = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint paintAccuracy = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	/**
	 * Set by init after the first load; bitmaps keep the scale from the first draw's size even if
	 * the view is later resized.
	 */
	private Boolean runOnlyOnce = false; 
	/**
	 * Heading in whole degrees, rounded by setDirection; subtracted from every angle drawn so the
	 * layers stay relative to the screen.
	 */
	private Long direction = 0L;
	
	private Boolean hasGpsSignal = false;
	private Double gpsLatitude = 0.0;
	private Double gpsLongitude = 0.0;
	private Double gpsBearing = 0.0;
	/**
	 * Treated as meters: the imperial branch multiplies it by the feet-per-meter factor.
	 */
	private Float gpsAccuracy = 1000F;
	/**
	 * Set by setGpsCoordinates or by setGpsFix(true) and never cleared; it gates both the target
	 * arrow and the GPS-bearing triangle.
	 */
	private Boolean hasAnyGpsCoordinates = false;
	
	private Double targetLatitude = 0.0;
	private Double targetLongitude = 0.0;
	
	private Float accelX = 0.0F;
	private Float accelY = 0.0F;
	private Float accelZ = 0.0F;
	
	/**
	 * Becomes true only through setGpsCoordinates, so no distance text is drawn before a position
	 * arrives.
	 */
	private Boolean displayDistanceValue = false;
	
    public CompassCanvas(Context context) {
		super(context);
	}

	public CompassCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CompassCanvas(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// Side of the square the dial bitmaps are scaled to; topOffset centers it vertically, e.g.
		// 480x800 gives size 480 and topOffset 160, with x left at 0.
		int size = Math.min(width, height);
		canvas.drawColor(Color.WHITE);
		Paint p = new Paint();
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        int topOffset = height/2 - size/2;
		Matrix transform1;
		Matrix transform2;
		Matrix transform3;
        
        init(size);
        
		transform1 = new Matrix();
		transform2 = new Matrix();
		transform3 = new Matrix();
        
        //draw compass layers (background)
        transform1.setTranslate(0,topOffset);
        canvas.drawBitmap(bCompass, transform1, null);
        
      //draw compass layers (needle)
        transform2.setTranslate(0,topOffset);
		// The pivot (size/2, size/2) applies after the translate, so it is the center of the drawn
		// square; heading 90 turns the needle 90 degrees counterclockwise.
		transform2.preRotate(-direction, size/2, size/2);
		canvas.drawBitmap(bCompassNeedle, transform2, p);
		
		Double targetBearing = calculateTargetBearing();
		
		// Zero coordinates mean "not set", so a position lying exactly on the equator or the prime
		// meridian also hides the arrow.
		if(hasAnyGpsCoordinates && gpsLatitude!=0 && gpsLongitude!=0 && targetLatitude!=0 && targetLongitude!=0) {
		    	
	    	//draw compass layers (arrow)
	        transform3.setTranslate(0,topOffset);
	        // Screen angle is target bearing minus heading, e.g. bearing 45 with heading 90 points
	        // the arrow 45 degrees left of screen-up.
	        transform3.preRotate((float) (-direction+targetBearing.doubleValue()), size/2, size/2);
	        canvas.drawBitmap(bCompassArrow, transform3, p);
	        
	    }
		
		// Radius is 90% of the smaller half-dimension, e.g. 480x800 gives cx 240, cy 400 and
		// radius 216.
		int cxCompass = getMeasuredWidth()/2;
		int cyCompass = getMeasuredHeight()/2;
		float radiusCompass;
		if(cxCompass > cyCompass) {
			radiusCompass = (float) (cyCompass *0.9);
		}
		else {
			radiusCompass = (float) (cxCompass *0.9);
		}
		
		//draw bottom elements
		drawBottomElements(canvas, width, height, cxCompass, cyCompass);
		
		SharedPreferences settings = getContext().getSharedPreferences("GpsCoordinates", Context.MODE_PRIVATE);		
		if(hasAnyGpsCoordinates && settings.getBoolean("displayGpsHeading", false)) {
			// Bearing relative to heading, truncated to whole degrees for createGpsBearingArrow.
			Path arrowGpsBearing = createGpsBearingArrow((long) (gpsBearing-direction), cxCompass, cyCompass, (int)radiusCompass);
			canvas.drawPath(arrowGpsBearing, paintGpsBearing);
		}
	}
	
	private void drawBottomElements(Canvas canvas, int width, int height, int cx, int cy) {		
		Boolean imperialUnits = false;
		
		// get user settings
		SharedPreferences settings = getContext().getSharedPreferences("GpsCoordinates", Context.MODE_PRIVATE);
		String settingsUnits = settings.getString("settingsUnits", "metric");
		
		if("imperial".equalsIgnoreCase(settingsUnits)) {
			imperialUnits = true;
		}
		
		// Layout offsets are fractions of the height, e.g. height 800 gives 160, 120, 80, 40, 24
		// and 8 pixels.
		long twentyPercent = Math.round(height * 0.2);
		long fifteenPercent = Math.round(height * 0.15);
		long tenPercent = Math.round(height * 0.10);
		long fivePercent = Math.round(height * 0.05);
		long threePercent = Math.round(height * 0.03);
		long onePercent = Math.round(height * 0.01);
		
		// The bubble moves 3.5 pixels per unit of acceleration, against X tilt and with Y tilt;
		// accelX 2 moves it from x 80 to 73 at height 800.
		int bubbleX = (int) (tenPercent - accelX.floatValue() * 3.5);
		int bubbleY = (int) (height - twentyPercent + accelY.floatValue() * 3.5);
		
		canvas.drawCircle(tenPercent, height - twentyPercent, fivePercent, levelerBackground);
		canvas.drawCircle(tenPercent, height - twentyPercent, onePercent+2, leveler);
		canvas.drawCircle(bubbleX, bubbleY, onePercent, levelerBubble);
			
		// The icon is centered at (width - tenPercent, height - twentyPercent), level with the
		// leveler.
		if(hasGpsSignal) {
			canvas.drawBitmap(bGpsSignal, width - (bGpsSignal.getWidth()/2) - tenPercent, height - twentyPercent - (bGpsSignal.getHeight()/2), null);
		}
		else {
			canvas.drawBitmap(bGpsNoSignal, width - (bGpsNoSignal.getWidth()/2) - tenPercent, height - twentyPercent - (bGpsNoSignal.getHeight()/2), null);
		}
		
		// Unlike the arrow in onDraw, a single nonzero target coordinate is enough here.
		if(targetLatitude != 0 || targetLongitude != 0) {
			
			Double distance = calculateDistanceBetweenGpsPoints();
			
			if(displayDistanceValue) {
				String units;
				Double scale;

				// Distance is in km; above 1 km it is shown with one decimal, otherwise converted
				// to whole meters or feet, e.g. 0.35 km gives 350 m or 1148 ft.
				if(distance > 1) {
					units = "km";
					scale = 1D;
					if(imperialUnits) {
						units = "mi";
						// Kilometers to miles, e.g. 2.5 km becomes about 1.553 before rounding to
						// one decimal.
						scale = 0.621371192D;
					}
					canvas.drawText(String.valueOf(Utils.roundNumberToDecimals(distance*scale, 1))+ " " + units, cx, height - twentyPercent, paintDistance);
				}
				else if(distance <= 1) {
					units = "m";
					scale = 1D;
					if(imperialUnits) {
						units = "ft";
						scale = 3.2808399D;
					}
					distance = distance*1000*scale;
					canvas.drawText(String.valueOf(Math.round(distance)) + " " + units, cx, height - twentyPercent, paintDistance);
				}
				
				// accuracy is always shown in meters or feet
				units = "m";
				scale = 1D;
				if(imperialUnits) {
					units = "ft";
					scale = 3.2808399D;
				}
				// Drawn one line lower, at height - fifteenPercent, under the distance text.
				canvas.drawText(" \u00B1 " + Utils.roundNumberToDecimals(gpsAccuracy*scale, 1) + " " + units, cx, height - fifteenPercent, paintAccuracy);
			}
		}
		
	}
	
	/**
	 * Parameters are (height, width), the reverse of Bitmap's usual order; a separate scale factor
	 * per axis stretches bm to exactly that size.
	 */
	private Bitmap resizeBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		// create a matrix for the manipulation
		Matrix matrix = new Matrix();

		// resize the bitmap
		matrix.postScale(scaleWidth, scaleHeight);

		// recreate the new Bitmap
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
	}
	
	/**
	 * Loads the three dial layers scaled to size x size; the GPS icons stay at their resource
	 * size.
	 */
	private void init(int size) {
		if(!runOnlyOnce) {
			Bitmap bitmapCompass = BitmapFactory.decodeResource(getResources(), R.drawable.compass_b);
			Bitmap bitmapCompassNeedle = BitmapFactory.decodeResource(getResources(), R.drawable.compass_n);
			Bitmap bitmapCompassArrow = BitmapFactory.decodeResource(getResources(), R.drawable.compass_a);

			bCompass = resizeBitmap(bitmapCompass, size, size);
			bCompassNeedle = resizeBitmap(bitmapCompassNeedle, size, size);
			bCompassArrow = resizeBitmap(bitmapCompassArrow, size, size);
			bGpsSignal = BitmapFactory.decodeResource(getResources(), R.drawable.gps_signal);
			bGpsNoSignal = BitmapFactory.decodeResource(getResources(), R.drawable.gps_nosignal);
			
			leveler.setStyle(Paint.Style.STROKE);
			leveler.setColor(Color.BLACK);
			leveler.setStrokeWidth(1L);
			
			levelerBubble.setStyle(Paint.Style.STROKE);
			levelerBubble.setStrokeWidth(1L);
			levelerBubble.setColor(Color.RED);
			// The later setStyle wins, so the bubble is filled.
			levelerBubble.setStyle(Paint.Style.FILL);
			
			levelerBackground.setStyle(Paint.Style.STROKE);
			levelerBackground.setColor(Color.rgb(173, 255, 47));
			levelerBackground.setStyle(Paint.Style.FILL);
			
			paintDistance.setStyle(Paint.Style.STROKE);
			paintDistance.setStrokeWidth(3L);
			paintDistance.setColor(Color.BLACK);
			paintDistance.setTextSize(30L);
			paintDistance.setTextAlign(Paint.Align.CENTER);
			
			paintAccuracy.setStyle(Paint.Style.FILL);
			paintAccuracy.setStrokeWidth(3L);
			paintAccuracy.setColor(Color.BLACK);
			paintAccuracy.setTextSize(20L);
			paintAccuracy.setTextAlign(Paint.Align.CENTER);
			
			runOnlyOnce = true;
		}
	}
	
	/**
	 * Builds a triangle around the origin, with a base arrowSize wide on the x axis and its tip
	 * arrowSize toward screen-up. It rotates the triangle by angle and moves it to a point 70% of
	 * radius out along angle, measured clockwise from up. With radius 216 and angle 0, the
	 * triangle sits at (cx, cy - 151) with its tip up.
	 */
	private Path createGpsBearingArrow(Long angle, int centerX, int centerY, int radius) {
		
		Path arrow = new Path();
		
		int P1X, P1Y, P2X, P2Y, P3X, P3Y;
		
		int arrowSize = (int) (radius*0.1);
		int arrowSize_2 = (int) (arrowSize/2.0);
		int offset = (int) (radius*0.7);
		
		P1X = -arrowSize_2;
		P1Y = 0;
		int[] p1 = rotate(angle, P1X, P1Y);
		int p1x = p1[0]; int p1y = p1[1];
		
		P2X = arrowSize_2;
		P2Y = 0;
		int[] p2 = rotate(angle, P2X, P2Y);
		int p2x = p2[0]; int p2y = p2[1];
		
		P3X = 0;
		P3Y = -arrowSize;
		int[] p3 = rotate(angle, P3X, P3Y);
		int p3x = p3[0]; int p3y = p3[1];
		
		Float deg2rad = (float) (Math.PI / 180);
		// sin for x and minus cos for y make 0 degrees point up and 90 degrees point right,
		// matching rotate.
		int px = (int) (centerX + offset*Math.sin(angle*deg2rad));
		int py = (int) (centerY - offset*Math.cos(angle*deg2rad));
		
		arrow.moveTo(px+p1x, py+p1y);
		arrow.lineTo(px+p2x, py+p2y);
		arrow.lineTo(px+p3x, py+p3y);
		arrow.lineTo(px+p1x, py+p1y);
		arrow.close();
		
		return arrow;
	}
	
	/**
	 * Standard 2D rotation; with screen y pointing down it turns clockwise, e.g. 90 degrees maps
	 * (0, -21) to (21, 0). Results are rounded to whole pixels.
	 */
	private int[] rotate(Long alphaDeg, int x, int y) {
		int[] newPos = new int[2];
		Double alphaRad = (alphaDeg * Math.PI) / 180;
		newPos[0] = (int) Math.round(x * Math.cos(alphaRad) - y * Math.sin(alphaRad));
		newPos[1] = (int) Math.round(x * Math.sin(alphaRad) + y * Math.cos(alphaRad));
		return newPos;
	}
	
	public void setDirection(Double direction) {
		// Rounds to whole degrees, e.g. 359.6 becomes 360.
		this.direction = Math.round(direction);
		
		invalidate();
	}
	
	public void setGpsCoordinates(Double latitude, Double longitude) {
		setGpsLatitude(latitude);
		setGpsLongitude(longitude);
		
		hasAnyGpsCoordinates = true;
		displayDistanceValue = true;
	}
	
	public void setGpsLatitude(Double latitude) {
		this.gpsLatitude = latitude;
	}
	
	public void setGpsLongitude(Double longitude) {
		this.gpsLongitude = longitude;
	}
	
	public void setGpsBearing(Double bearing) {
		this.gpsBearing = bearing;
	}
	
	public void setTargetLatitude(Double latitude) {
		this.targetLatitude = latitude;
	}
	
	public void setTargetLongitude(Double longitude) {
		this.targetLongitude = longitude;
	}
	
	public void setAccelX(Float x) {
		this.accelX = x;
	}
	
	public void setAccelY(Float y) {
		this.accelY = y;
	}
	
	public void setAccelZ(Float z) {
		this.accelZ = z;
	}
	
	public void setGpsAccuracy(Float accuracy) {
		this.gpsAccuracy = accuracy;
	}
	
    /**
     * Initial great-circle bearing from the current position to the target in degrees, in the
     * range -180 to 180, with 0 north and 90 east; a target due east on the equator gives y =
     * sin(dLon), x = 0, so 90.
     */
    private Double calculateTargetBearing() {
        Double deg2rad = Math.PI / 180D;
        Double lat1 = gpsLatitude  * deg2rad;
        Double lon1 = gpsLongitude * deg2rad;
        Double lat2 = targetLatitude * deg2rad;
        Double lon2 = targetLongitude * deg2rad;
 
        Double dLat = lat2 - lat1;
        Double dLon = lon2 - lon1;
     
        Double y = Math.sin(dLon) * Math.cos(lat2);
        Double x = Math.cos(lat1)*Math.sin(lat2) - Math.sin(lat1)*Math.cos(lat2)*Math.cos(dLon);
        return (Math.atan2(y, x)*180D)/Math.PI;
    }
    
    /**
     * Haversine distance in km using a 6367 km radius; points one degree of latitude apart give
     * about 111.1 km.
     */
    private Double calculateDistanceBetweenGpsPoints() {
    	double p1_lat = gpsLatitude;
    	double p1_lng = gpsLongitude;
    	double p2_lat = targetLatitude;
    	double p2_lng = targetLongitude;
    	double earthRadius = 6367D; // km

    	double deg2rad = Math.PI / 180;
    	double dlon = (p2_lng - p1_lng) * deg2rad;
    	double dlat = (p2_lat - p1_lat) * deg2rad;
    	double a = Math.pow( Math.sin( dlat / 2 ), 2 ) + Math.cos( p1_lat * deg2rad ) * Math.cos( p2_lat * deg2rad ) * Math.pow( Math.sin( dlon / 2 ), 2 );
    	double c = 2 * Math.atan2( Math.sqrt( a ), Math.sqrt( 1 - a));
    	return earthRadius * c;
    }
    
    public void setGpsFix(Boolean hasGpsFix) {
    	this.hasGpsSignal = hasGpsFix;
    	
    	// A lost fix leaves hasAnyGpsCoordinates set, so the last arrow keeps showing.
    	if(hasGpsFix) {
    		hasAnyGpsCoordinates = true;
    	}
    }
}
