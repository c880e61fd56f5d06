// Stand-in for the graph layout library's snap line: a line along one axis (orientation 0 horizontal, 1 vertical)
// through a point, from start to end, of a kind (side), with the elements it belongs to and its weight.
package app.table;

import app.geom.Point;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;

public class BaseEdge {
    private final byte orientation;
    private final byte side;
    private final Point point;
    private final double start;
    private final double end;
    private final Object tag;
    private final double weight;

    public BaseEdge(byte orientation, byte side, Point point, double start, double end, Object tag, double weight) {
        this.orientation = orientation;
        this.side = side;
        this.point = point;
        this.start = start;
        this.end = end;
        this.tag = tag;
        this.weight = weight;
    }

    public byte getOrientation() {
        return orientation;
    }

    public byte getSide() {
        return side;
    }

    public Point getPoint() {
        return point;
    }

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }

    public Object getTag() {
        return tag;
    }

    public double getWeight() {
        return weight;
    }

    /** Draws the line from start to end through the point, and a cap at the point. */
    public void paint(Graphics2D g) {
        if (orientation == 0) g.draw(new Line2D.Double(start, point.y, end, point.y));
        else g.draw(new Line2D.Double(point.x, start, point.x, end));
        drawCap(g, point.x, point.y);
    }

    /** A small cross at (x, y). */
    protected void drawCap(Graphics2D g, double x, double y) {
        g.draw(new Line2D.Double(x - 3, y - 3, x + 3, y + 3));
        g.draw(new Line2D.Double(x - 3, y + 3, x + 3, y - 3));
    }

    /** A small circle at (x, y). */
    static void paintMarker(Graphics2D g, double x, double y) {
        g.draw(new Ellipse2D.Double(x - 3, y - 3, 6, 6));
    }
}
