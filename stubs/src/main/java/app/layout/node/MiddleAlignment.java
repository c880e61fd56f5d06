// Stand-in for the graph layout library's middle alignment: the node's center on the middle of the children's nodes.
package app.layout.node;

import java.awt.geom.Rectangle2D;
import java.util.List;

class MiddleAlignment extends Alignment {
    protected void applyAlignment(NodeBox nb, List nodes, Rectangle2D alignTo, double tolerance) {
        NodeBounds b = nb.getBounds();
        nb.setY(getBounds(nodes).getCenterY() - (b.getMinY() + b.getMaxY()) / 2);
    }
}
