// Stand-in for the graph layout library's edge helpers: the edges of a node on one side (in-edges for true,
// out-edges for false) and the edges between two nodes.
package app.util;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;

public final class EdgeUtil {
    private EdgeUtil() {
    }

    public static EdgeList edgesOf(Node node, Boolean incoming) {
        return new EdgeList(incoming.booleanValue() ? node.inEdges() : node.outEdges());
    }

    /** The edges from a to b, or from b to a for true. */
    public static EdgeList edgesBetween(Node a, Node b, Boolean reversed) {
        EdgeList edges = new EdgeList();
        Node from = reversed.booleanValue() ? b : a;
        Node to = reversed.booleanValue() ? a : b;
        for (EdgeCursor ec = from.outEdges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            if (e.target() == to) edges.add(e);
        }
        return edges;
    }
}
