package fenronor.pd.service.reversegeocoding;

import java.io.Serializable;

/**
 * This class represents a geographic location anywhere on Earth.
 */
public class GeoLocation implements Serializable {

	/**
	 * -1000 lies outside any valid latitude or longitude. The only constructor always overwrites
	 * it.
	 */
	private double latitude = -1000;
	private double longitude = -1000;

	public GeoLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

}
