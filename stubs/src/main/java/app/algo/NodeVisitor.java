// Stand-in for the graph layout library's node visitor: visits every node once, breadth first.
package app.algo;

import app.graph.Edge;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;

public abstract class NodeVisitor {
    protected abstract void visit(Node node, int depth);

    /**
     * Starts at the nodes without in-edges, in graph order, and follows out-edges; a node is visited
     * with its distance from the start. Nodes that no such walk reaches start walks of their own.
     */
    public void visitAll(Graph graph) {
        boolean[] seen = new boolean[graph.nodeCount()];
        NodeList starts = new NodeList();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) if (nc.node().inDegree() == 0) starts.add(nc.node());
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) starts.add(nc.node());
        for (NodeCursor nc = starts.nodes(); nc.ok(); nc.next()) {
            if (seen[nc.node().index()]) continue;
            seen[nc.node().index()] = true;
            NodeList level = new NodeList(nc.node());
            for (int depth = 0; !level.isEmpty(); depth++) {
                NodeList next = new NodeList();
                for (NodeCursor lc = level.nodes(); lc.ok(); lc.next()) {
                    visit(lc.node(), depth);
                    for (Edge e = lc.node().firstOutEdge(); e != null; e = e.nextOutEdge()) {
                        if (!seen[e.target().index()]) {
                            seen[e.target().index()] = true;
                            next.add(e.target());
                        }
                    }
                }
                level = next;
            }
        }
    }
}
