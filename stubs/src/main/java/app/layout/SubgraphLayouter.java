// Stand-in for the graph layout library's stage that lays out the visible part of a graph with its core and moves
// laid-out parts into place.
package app.layout;

import app.base.ObjectList;
import app.geom.Bounds;
import app.geom.Insets;
import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.NodeCursor;
import app.graph.NodeList;

public class SubgraphLayouter extends LayoutStage {
    private final double gridSpacing = 10;
    private final Insets boundsSettings = new Insets(0, 0, 0, 0);

    public SubgraphLayouter() {
    }

    public SubgraphLayouter(Layouter core) {
        setCoreLayouter(core);
    }

    /** The grid on which placed parts are snapped. */
    public double getGridSpacing() {
        return gridSpacing;
    }

    /** The free space around a measured part. */
    public Insets getBoundsSettings() {
        return boundsSettings;
    }

    /** Moves the nodes and the edges' end points and bends so that the corner of bounds comes to the location. */
    protected void place(LayoutGraph graph, NodeList nodes, EdgeList edges, Point location, Bounds bounds) {
        double dx = location.x - bounds.getX(), dy = location.y - bounds.getY();
        for (NodeCursor nc = nodes.nodes(); nc.ok(); nc.next()) graph.setLocation(nc.node(), graph.getLocation(nc.node()).moveBy(dx, dy));
        for (EdgeCursor ec = edges.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            ObjectList moved = new ObjectList();
            for (Object p : graph.getPoints(e)) moved.add(((Point) p).moveBy(dx, dy));
            graph.setPoints(e, moved);
        }
    }
}
