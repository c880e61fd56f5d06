// Stand-in for the graph layout library's node label wrapper of the SVG writer: a label that stands in for another
// while the node is painted and paints it into a group of its own in the node's element.
package svg.writer;

import app.geom.Bounds;
import app.table.NodeLabel;

import java.awt.Graphics2D;
import org.w3c.dom.Element;

class NodeLabelWrapper {
    private final NodeLabel original;
    private final NodeLabel proxy;

    NodeLabelWrapper(GraphWriter writer, Element nodeElement, NodeLabel original) {
        this.original = original;
        this.proxy = new NodeLabel(original.getText()) {
            public Bounds getBox() {
                return original.getBox();
            }

            public void paint(Graphics2D g) {
                Element parent = writer.getParentElement();
                Element group = writer.createElement("g");
                nodeElement.appendChild(group);
                writer.setParentElement(group);
                try {
                    original.paint(g);
                } finally {
                    writer.setParentElement(parent);
                }
            }
        };
        proxy.setVisible(original.isVisible());
    }

    static NodeLabel proxyLabel(NodeLabelWrapper wrapper) {
        return wrapper.proxy;
    }

    static NodeLabel originalLabel(NodeLabelWrapper wrapper) {
        return wrapper.original;
    }
}
