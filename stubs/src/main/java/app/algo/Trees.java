// Stand-in for the graph layout library's tree helpers.
package app.algo;

import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;

public final class Trees {
    private Trees() {
    }

    /** The first node without in-edges, or the first node when every node has one. */
    public static Node getRoot(Graph graph) {
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            if (nc.node().inDegree() == 0) return nc.node();
        }
        return graph.firstNode();
    }
}
