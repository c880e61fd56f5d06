// Stand-in for the graph layout library's factory of a view graph: a copied node or edge gets a copy of the
// original's realizer.
package app.table;

import app.factory.ElementFactory;
import app.graph.Edge;
import app.graph.Graph;
import app.graph.Node;

public class DefaultRealizerFactory extends ElementFactory {
    public Node copyNode(Graph target, Node node) {
        return new NodeImpl((Graph2D) target, ((Graph2D) node.getGraph()).getNodeRealizer(node).createCopy());
    }

    public Edge copyEdge(Graph target, Node source, Node targetNode, Edge edge) {
        return new EdgeImpl((Graph2D) target, source, null, targetNode, null, 1, 1,
            ((Graph2D) edge.getGraph()).getEdgeRealizer(edge).createCopy());
    }
}
