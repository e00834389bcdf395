package fenronor.pd.service.api.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A closed area given by its vertices (latitude/longitude), built with {@link #Builder()}. */
public class Polygon implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<Point> vertices;

    private Polygon(List<Point> vertices) {
        this.vertices = vertices;
    }

    public static Builder Builder() {
        return new Builder();
    }

    /** Whether the point lies inside the polygon (even-odd ray casting). */
    public boolean contains(Point point) {
        boolean inside = false;
        int n = vertices.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            Point a = vertices.get(i);
            Point b = vertices.get(j);
            if ((a.Long > point.Long) != (b.Long > point.Long)
                    && point.Lat < (b.Lat - a.Lat) * (point.Long - a.Long) / (b.Long - a.Long) + a.Lat) {
                inside = !inside;
            }
        }
        return inside;
    }

    public static class Builder {

        private final List<Point> vertices = new ArrayList<Point>();

        public Builder addVerticesArray(List<Point> points) {
            vertices.addAll(points);
            return this;
        }

        /** Closes the ring: the first vertex is repeated at the end when it is not there yet. */
        public Builder close() {
            if (!vertices.isEmpty()) {
                Point first = vertices.get(0);
                Point last = vertices.get(vertices.size() - 1);
                if (first.Lat != last.Lat || first.Long != last.Long) {
                    vertices.add(new Point(first.Lat, first.Long));
                }
            }
            return this;
        }

        public Polygon build() {
            return new Polygon(new ArrayList<Point>(vertices));
        }
    }
}
