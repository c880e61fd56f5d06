// Stand-in for the graph layout library's routing stage for marked nodes: every edge at a node that a graph marker
// marked is routed from the bottom of its source to the top of its target, turning halfway.
package app.layout.orthogonal;

import app.base.ObjectList;
import app.geom.Point;
import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.layout.LayoutGraph;
import app.layout.Layouter;
import app.util.GraphMarker;

class RoutingState implements Layouter {
    private boolean enabled;
    private BoundsProvider boundsProvider;

    boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    BoundsProvider getBoundsProvider() {
        return boundsProvider;
    }

    void setBoundsProvider(BoundsProvider boundsProvider) {
        this.boundsProvider = boundsProvider;
    }

    public boolean canLayout(LayoutGraph graph) {
        return true;
    }

    /** Routes the edges at marked nodes, then takes the marks off the graph. */
    public void doLayout(LayoutGraph graph) {
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            if (isFixed(this, e.source()) && isFixed(this, e.target())) continue;
            Point s = new Point(graph.getCenterX(e.source()), graph.getY(e.source()) + graph.getHeight(e.source()));
            Point t = new Point(graph.getCenterX(e.target()), graph.getY(e.target()));
            ObjectList bends = new ObjectList();
            if (s.x != t.x) {
                bends.add(new Point(s.x, (s.y + t.y) / 2));
                bends.add(new Point(t.x, (s.y + t.y) / 2));
            }
            graph.setSourcePointAbs(e, s);
            graph.setTargetPointAbs(e, t);
            graph.setPoints(e, bends);
        }
        graph.removeDataProvider(GraphMarker.NODE_KEY);
        graph.removeDataProvider(GraphMarker.EDGE_KEY);
    }

    /** A node keeps its edges as they are unless it is marked on its graph. */
    static boolean isFixed(RoutingState state, Node node) {
        DataProvider marks = node.getGraph() == null ? null : node.getGraph().getDataProvider(GraphMarker.NODE_KEY);
        return marks == null || !marks.getBool(node);
    }

    /** Group nodes pass the routing on to their members. */
    static boolean isRouteCandidate(RoutingState state, Node node, LayoutContext context) {
        return context.isDummy(node);
    }

    static RoutingState selector(RoutingState state) {
        return state;
    }

    boolean acceptsNode(Node node) {
        return !isFixed(this, node);
    }

    boolean acceptsEdge(Edge edge) {
        DataProvider marks = edge.getGraph() == null ? null : edge.getGraph().getDataProvider(GraphMarker.EDGE_KEY);
        return marks != null && marks.getBool(edge);
    }
}
