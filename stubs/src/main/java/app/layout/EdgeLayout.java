// Stand-in for the graph layout library's edge layout: the end points relative to the end nodes' centers and the bends.
package app.layout;

import app.base.ObjectList;
import app.geom.Point;

public class EdgeLayout {
    private Point sourcePoint = Point.ORIGIN;
    private Point targetPoint = Point.ORIGIN;
    private final ObjectList points = new ObjectList();

    public Point getSourcePoint() {
        return sourcePoint;
    }

    public Point getTargetPoint() {
        return targetPoint;
    }

    public void setSourcePoint(Point p) {
        sourcePoint = p;
    }

    public void setTargetPoint(Point p) {
        targetPoint = p;
    }

    public void addPoint(double x, double y) {
        points.add(new Point(x, y));
    }

    /** A copy of the bends, from source to target. */
    public ObjectList points() {
        return new ObjectList(points);
    }

    public void clearPoints() {
        points.clear();
    }
}
