// Stand-in for the graph layout library's change listener of a view graph: told which nodes and edges changed.
package app.table;

import app.graph.EdgeCursor;
import app.graph.NodeCursor;

public interface ChangeListener {
    void nodesChanged(Graph2D graph, NodeCursor nodes);

    void edgesChanged(Graph2D graph, EdgeCursor edges);
}
