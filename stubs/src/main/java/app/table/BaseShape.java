// Stand-in for the graph layout library's snap line between two parallel lines: a snap line that also knows the
// two lines (firstLine, secondLine) whose gap it measures.
package app.table;

import app.geom.Point;

public class BaseShape extends BaseEdge {
    protected final double firstLine;
    protected final double secondLine;

    public BaseShape(byte orientation, byte side, Point point, double start, double end, Object tag, double weight,
                     double firstLine, double secondLine) {
        super(orientation, side, point, start, end, tag, weight);
        this.firstLine = firstLine;
        this.secondLine = secondLine;
    }
}
