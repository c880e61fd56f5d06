// Stand-in for the graph layout library's element factory: makes the copies of nodes and edges when a graph copies
// a subgraph of another; a plain graph's copies are plain nodes and edges.
package app.factory;

import app.graph.Edge;
import app.graph.Graph;
import app.graph.Node;

public class ElementFactory {
    public Node copyNode(Graph target, Node node) {
        return target.createNode();
    }

    public Edge copyEdge(Graph target, Node source, Node targetNode, Edge edge) {
        return target.createEdge(source, targetNode);
    }
}
