// Stand-in for the graph layout library's visitor that parts a tree selection model from each graph of the hierarchy.
package tree.view;

import app.graph.Graph;
import app.table.Graph2D;

class UnregisteringVisitor implements GraphVisitor {
    private final GraphSelectionModel owner;

    UnregisteringVisitor(GraphSelectionModel owner) {
        this.owner = owner;
    }

    public void visit(Graph graph) {
        GraphEventBridge bridge = GraphEventBridge.of(owner);
        graph.removeStructureListener(bridge);
        if (graph instanceof Graph2D) ((Graph2D) graph).removeSelectionListener(bridge);
    }
}
