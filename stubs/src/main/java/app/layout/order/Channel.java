// Stand-in for the graph layout library's self-loop channel: a stretch of one side of a node where loop ends sit,
// and the distances out from the side at which the loops run.
package app.layout.order;

import app.base.ObjectList;
import app.geom.Point;

class Channel {
    private static final double[] DX = {0, 1, 0, -1}, DY = {-1, 0, 1, 0};
    /** Distance between the loops of a channel and from the side to the first one. */
    static final double STEP = 10;

    final ObjectList edges = new ObjectList();
    /** The side line: y for north and south, x for east and west; the other is the stretch's middle. */
    double x, y;
    private final int dir;
    private double from, to;
    private int used;
    int count;
    private double extent;

    Channel(int dir) {
        this.dir = dir;
    }

    /** Places the channel on the stretch [from, to] of the side line; the counts of the last pass are kept. */
    void place(double from, double to, double line) {
        this.from = from;
        this.to = to;
        x = (dir & 1) == 1 ? line : getCenter();
        y = (dir & 1) == 0 ? line : getCenter();
        count = used;
        used = 0;
    }

    /** The distance from the side of the next loop through this channel. */
    double nextOffset() {
        return STEP * ++used;
    }

    void reserve(double length) {
        extent = Math.max(extent, length);
    }

    double extent() {
        return Math.max(extent, STEP * count);
    }

    double getCenter() {
        return (from + to) / 2;
    }

    /** The point at the given place along the side, the given distance out. */
    Point getPoint(double along, double out) {
        return (dir & 1) == 0 ? new Point(along, y + DY[dir] * out) : new Point(x + DX[dir] * out, along);
    }

    double getX(double along, double out) {
        return getPoint(along, out).x;
    }

    double getY(double along, double out) {
        return getPoint(along, out).y;
    }
}
