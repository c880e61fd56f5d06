// Stand-in for the graph layout library's test for edges into a node that stands for several parents.
package app.layout.node;

import app.graph.Edge;
import app.graph.NodeMap;

final class MultiParentEdges {
    private MultiParentEdges() {
    }

    /** True when the map holds a representative for the edge's target. */
    static boolean isMultiParent(Edge edge, NodeMap representatives) {
        return representatives.get(edge.target()) != null;
    }
}
