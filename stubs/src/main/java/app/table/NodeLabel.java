// Stand-in for the graph layout library's node label: a label centered on its node's box.
package app.table;

import app.geom.Bounds;
import app.graph.Node;
import app.layout.NodeLabelLayout;

public class NodeLabel extends Label implements NodeLabelLayout {
    NodeRealizer realizer;

    public NodeLabel(String text) {
        super(text);
    }

    public NodeRealizer getRealizer() {
        return realizer;
    }

    public Node getNode() {
        return realizer == null ? null : realizer.getNode();
    }

    public Bounds getBox() {
        double x = realizer == null ? 0 : realizer.getCenterX();
        double y = realizer == null ? 0 : realizer.getCenterY();
        return new Bounds(x - getWidth() / 2, y - getHeight() / 2, getWidth(), getHeight());
    }
}
