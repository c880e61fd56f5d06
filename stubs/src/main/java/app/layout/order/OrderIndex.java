// Stand-in for the graph layout library's order index: ranks nodes through its context; an edge counts as its source.
package app.layout.order;

import app.graph.Edge;
import app.graph.Node;

class OrderIndex {
    final PlacementContext context;

    OrderIndex(PlacementContext context) {
        this.context = context;
    }

    Node nodeOf(Object o) {
        return o instanceof Edge ? ((Edge) o).source() : (Node) o;
    }
}
