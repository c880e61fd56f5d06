// Stand-in for the graph layout library's edge label wrapper of the SVG writer: a label that stands in for another
// while the edge is painted and paints it into a group of its own in the edge's element.
package svg.writer;

import app.geom.Bounds;
import app.table.EdgeLabel;

import java.awt.Graphics2D;
import org.w3c.dom.Element;

class EdgeLabelWrapper {
    private final EdgeLabel original;
    private final EdgeLabel proxy;

    EdgeLabelWrapper(GraphWriter writer, Element edgeElement, EdgeLabel original) {
        this.original = original;
        this.proxy = new EdgeLabel(original.getText()) {
            public Bounds getBox() {
                return original.getBox();
            }

            public void paint(Graphics2D g) {
                Element parent = writer.getParentElement();
                Element group = writer.createElement("g");
                edgeElement.appendChild(group);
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

    static EdgeLabel proxyLabel(EdgeLabelWrapper wrapper) {
        return wrapper.proxy;
    }

    static EdgeLabel originalLabel(EdgeLabelWrapper wrapper) {
        return wrapper.original;
    }
}
