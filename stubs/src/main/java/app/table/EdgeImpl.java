// Stand-in for the graph layout library's edge of a view graph: an edge that carries its realizer.
package app.table;

import app.graph.Edge;
import app.graph.Node;

class EdgeImpl extends Edge {
    EdgeRealizer realizer;

    EdgeImpl(Graph2D graph, Node source, Edge sourceEdge, Node target, Edge targetEdge, int sourceDir, int targetDir,
             EdgeRealizer realizer) {
        super(graph, source, sourceEdge, target, targetEdge, sourceDir, targetDir);
        this.realizer = realizer;
        realizer.setEdge(this);
    }
}
