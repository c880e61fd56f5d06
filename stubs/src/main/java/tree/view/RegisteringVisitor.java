// Stand-in for the graph layout library's visitor that joins a tree selection model to each graph of the hierarchy
// and collects the nodes already selected.
package tree.view;

import app.graph.Graph;
import app.graph.NodeCursor;
import app.table.Graph2D;

import java.util.Collection;

class RegisteringVisitor implements GraphVisitor {
    private final GraphSelectionModel owner;
    private final Collection included;

    RegisteringVisitor(GraphSelectionModel owner, Collection included) {
        this.owner = owner;
        this.included = included;
    }

    public void visit(Graph graph) {
        GraphEventBridge bridge = GraphEventBridge.of(owner);
        graph.addStructureListener(bridge);
        if (graph instanceof Graph2D) {
            Graph2D graph2D = (Graph2D) graph;
            graph2D.addSelectionListener(bridge);
            for (NodeCursor nc = graph2D.getSelectedNodes(); nc.ok(); nc.next()) included.add(nc.node());
        }
    }
}
