// Stand-in for the graph layout library's node box in a view graph: the box of one node, read from its graph.
package app.table;

import app.graph.Node;
import app.layout.LayoutGraph;

public class NodeBox {
    protected final LayoutGraph graph;
    protected final Node node;

    public NodeBox(LayoutGraph graph, Node node) {
        this.graph = graph;
        this.node = node;
    }

    public double getX() {
        return graph.getX(node);
    }

    public double getY() {
        return graph.getY(node);
    }

    public double getWidth() {
        return graph.getWidth(node);
    }

    public double getHeight() {
        return graph.getHeight(node);
    }
}
