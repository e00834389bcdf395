package fenronor.pd.service.api.common;

import java.io.Serializable;

/** A geographic point in degrees; (-1000, -1000) stands for "no point". */
public class Point implements Serializable {

    private static final long serialVersionUID = 1L;

    public double Lat;
    public double Long;

    public Point() {
        this(-1000.0, -1000.0);
    }

    public Point(double lat, double lon) {
        this.Lat = lat;
        this.Long = lon;
    }

    public double getLat() {
        return Lat;
    }

    public double getLon() {
        return Long;
    }
}
