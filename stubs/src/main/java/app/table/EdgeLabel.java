// Stand-in for the graph layout library's edge label: a label centered on the middle of its edge's path.
package app.table;

import app.geom.Bounds;
import app.geom.Point;
import app.graph.Edge;
import app.layout.EdgeLabelLayout;

public class EdgeLabel extends Label implements EdgeLabelLayout {
    EdgeRealizer realizer;

    public EdgeLabel(String text) {
        super(text);
    }

    public EdgeRealizer getRealizer() {
        return realizer;
    }

    public Edge getEdge() {
        return realizer == null ? null : realizer.getEdge();
    }

    public Bounds getBox() {
        Point[] path = realizer == null ? new Point[0] : realizer.path();
        Point c = path.length == 0 ? Point.ORIGIN : path.length % 2 == 1 ? path[path.length / 2]
            : new Point((path[path.length / 2 - 1].x + path[path.length / 2].x) / 2,
                (path[path.length / 2 - 1].y + path[path.length / 2].y) / 2);
        return new Bounds(c.x - getWidth() / 2, c.y - getHeight() / 2, getWidth(), getHeight());
    }
}
