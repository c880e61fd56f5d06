// Stand-in for the graph layout library's dispatch of box selection: a node inside the box is selected.
package app.table;

import app.graph.Node;

public final class EventDispatch {
    private EventDispatch() {
    }

    public static void handleNodeInBox(Graph2D graph, Node node) {
        graph.setNodeSelected(node, true);
    }
}
