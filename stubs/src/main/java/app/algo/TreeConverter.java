// Stand-in for the graph layout library's tree conversion.
package app.algo;

import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;

public final class TreeConverter {
    private TreeConverter() {
    }

    /** Turns an acyclic graph into a forest: each node keeps only its first in-edge. */
    public static void convert(Graph graph) {
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node n = nc.node();
            while (n.inDegree() > 1) graph.removeEdge(n.lastInEdge());
        }
    }
}
