// Stand-in for the graph layout library's sweep helper: the coordinate a sweep line moves along.
package app.sweep;

import app.geom.Point;

final class SweepMath {
    private SweepMath() {
    }

    /** A horizontal sweep line moves down, so it orders points by y; a vertical one by x. */
    static double coordinate(Point p, boolean horizontal) {
        return horizontal ? p.y : p.x;
    }
}
