// Stand-in for the graph layout library's network simplex start: shifts feasible potentials until the edges of
// slack 0 span the graph.
package app.flow;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;

class Initializer {
    /**
     * Grows a tree of tight edges (head potential minus tail potential equal to the cost) from the
     * first node. While nodes are left, the crossing edge of least slack is made tight by shifting
     * the whole tree, so the slacks stay at 0 or more. A node no edge reaches starts a tree of its own.
     */
    void run(Graph graph, int[] potentials, int[] costs, long timeLimit) {
        boolean[] inTree = new boolean[graph.nodeCount()];
        int treeSize = grow(graph.firstNode(), inTree, potentials, costs);
        while (treeSize < inTree.length) {
            Edge best = null;
            int bestSlack = Integer.MAX_VALUE;
            for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
                Edge e = ec.edge();
                int slack = potentials[e.target().id()] - potentials[e.source().id()] - costs[e.id()];
                if (inTree[e.source().id()] != inTree[e.target().id()] && slack < bestSlack) {
                    best = e;
                    bestSlack = slack;
                }
            }
            if (best == null) {
                NodeCursor nc = graph.nodes();
                while (inTree[nc.node().id()]) nc.next();
                treeSize += grow(nc.node(), inTree, potentials, costs);
                continue;
            }
            int shift = inTree[best.source().id()] ? bestSlack : -bestSlack;
            for (int i = 0; i < inTree.length; i++) {
                if (inTree[i]) potentials[i] += shift;
            }
            treeSize += grow(inTree[best.source().id()] ? best.target() : best.source(), inTree, potentials, costs);
        }
    }

    /** Adds start and every node it reaches over tight edges; returns how many were added. */
    private int grow(Node start, boolean[] inTree, int[] potentials, int[] costs) {
        if (inTree[start.id()]) return 0;
        inTree[start.id()] = true;
        int added = 1;
        for (EdgeCursor ec = start.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            if (potentials[e.target().id()] - potentials[e.source().id()] - costs[e.id()] == 0) {
                added += grow(e.opposite(start), inTree, potentials, costs);
            }
        }
        return added;
    }
}
