// Stand-in for the graph layout library's routing guide: a vertical line through a point whose x is not 0,
// otherwise a horizontal line through it.
package app.layout.node;

import app.geom.Point;

class PortOffset {
    Point point;
    final boolean vertical;

    PortOffset(Point point) {
        this.point = point;
        this.vertical = point.x != 0;
    }
}
