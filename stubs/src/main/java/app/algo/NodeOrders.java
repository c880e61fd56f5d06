// Stand-in for the graph layout library's node orders.
package app.algo;

import app.graph.Edge;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;

public final class NodeOrders {
    private NodeOrders() {
    }

    /** Every node after all its predecessors, sources in graph order first; nodes on a cycle are left out. */
    public static NodeList topological(Graph graph) {
        int[] pending = new int[graph.nodeCount()];
        NodeList ready = new NodeList();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            pending[nc.node().index()] = nc.node().inDegree();
            if (nc.node().inDegree() == 0) ready.add(nc.node());
        }
        NodeList order = new NodeList();
        while (!ready.isEmpty()) {
            Node v = ready.popNode();
            order.add(v);
            for (Edge e = v.firstOutEdge(); e != null; e = e.nextOutEdge()) {
                if (--pending[e.target().index()] == 0) ready.add(e.target());
            }
        }
        return order;
    }
}
