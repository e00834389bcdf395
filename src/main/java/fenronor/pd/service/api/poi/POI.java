package fenronor.pd.service.api.poi;

import fenronor.pd.service.api.common.Point;
import fenronor.pd.service.api.common.Polygon;

import java.io.Serializable;

/**
 * A point of interest from the POI server: its area, centre and kind. The server config keys a
 * POI by its tag (the category) and value (the type), see UserProfileManager.poiKey.
 */
public class POI implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long id;
    private final String name;
    private final String type;
    private final String category;
    private final String uniqueId;
    private final String address;
    private final Polygon polygon;
    private final Point center;
    private final boolean accurate;
    private final int priority;

    public POI(long id, String name, String type, String category, String uniqueId, String address,
               Polygon polygon, Point center, boolean accurate, int priority) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.category = category;
        this.uniqueId = uniqueId;
        this.address = address;
        this.polygon = polygon;
        this.center = center;
        this.accurate = accurate;
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Polygon getPolygon() {
        return polygon;
    }

    public String getTag() {
        return category;
    }

    public String getValue() {
        return type;
    }

    /** The same POI as the server gives it again, or as stored: the same id. */
    @Override
    public boolean equals(Object o) {
        return o instanceof POI && ((POI) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
