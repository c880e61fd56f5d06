// Stand-in for the graph layout library's connectivity algorithms.
package app.algo;

import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;

import java.util.HashSet;
import java.util.Set;

public final class GraphConnectivity {
    private GraphConnectivity() {
    }

    /** The nodes reached from the start nodes over at most maxDistance out-edges, the start nodes left out. */
    public static NodeList getSuccessors(Graph graph, NodeList start, int maxDistance) {
        Set seen = new HashSet(start);
        NodeList result = new NodeList();
        NodeList level = new NodeList(start);
        for (int d = 0; d < maxDistance && !level.isEmpty(); d++) {
            NodeList next = new NodeList();
            for (NodeCursor nc = level.nodes(); nc.ok(); nc.next()) {
                for (Edge e = nc.node().firstOutEdge(); e != null; e = e.nextOutEdge()) {
                    if (seen.add(e.target())) {
                        next.add(e.target());
                        result.add(e.target());
                    }
                }
            }
            level = next;
        }
        return result;
    }

    /** Links the first node of every further connected component to the graph's first node; returns the new edges. */
    public static EdgeList makeConnected(Graph graph) {
        EdgeList added = new EdgeList();
        Set reached = new HashSet();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node n = nc.node();
            if (reached.contains(n)) continue;
            if (!reached.isEmpty()) added.add(graph.createEdge(graph.firstNode(), n));
            NodeList stack = new NodeList(n);
            reached.add(n);
            while (!stack.isEmpty()) {
                Node v = stack.popNode();
                for (NodeCursor nb = v.neighbors(); nb.ok(); nb.next()) {
                    if (reached.add(nb.node())) stack.add(nb.node());
                }
            }
        }
        return added;
    }
}
