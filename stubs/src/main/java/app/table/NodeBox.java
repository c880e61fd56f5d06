// Stand-in for the graph layout library's node box in a view graph: the box of one node, read from its graph, which
// it can shrink or grow on every side.
package app.table;

import app.graph.Node;
import app.layout.LayoutGraph;

public class NodeBox {
    /** The obfuscator's guard flags; always off. */
    public static boolean enabled;
    public static boolean controlFlag;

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

    /** Moves every side of the box inwards by d. */
    public void contract(double d) {
        expand(-d);
    }

    /** Moves every side of the box outwards by d. */
    public void expand(double d) {
        graph.setLocation(node, getX() - d, getY() - d);
        graph.setSize(node, getWidth() + 2 * d, getHeight() + 2 * d);
    }
}
