// Stand-in for the graph layout library's center alignment: the node centered over the children's nodes.
package app.layout.node;

import java.awt.geom.Rectangle2D;
import java.util.List;

class CenterAlignment extends Alignment {
    protected void applyAlignment(NodeBox nb, List nodes, Rectangle2D alignTo, double tolerance) {
        NodeBounds b = nb.getBounds();
        nb.setX(getBounds(nodes).getCenterX() - (b.getMinX() + b.getMaxX()) / 2);
    }
}
