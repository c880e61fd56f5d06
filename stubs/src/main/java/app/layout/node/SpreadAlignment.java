// Stand-in for the graph layout library's spread alignment: the node centered between the connectors of the first
// and the last child.
package app.layout.node;

import java.awt.geom.Rectangle2D;
import java.util.List;

class SpreadAlignment extends Alignment {
    protected void applyAlignment(NodeBox nb, List nodes, Rectangle2D alignTo, double tolerance) {
        if (nodes.isEmpty()) return;
        double middle = (((NodeBox) nodes.get(0)).getCenterX() + ((NodeBox) nodes.get(nodes.size() - 1)).getCenterX()) / 2;
        NodeBounds b = nb.getBounds();
        nb.setX(middle - (b.getMinX() + b.getMaxX()) / 2);
    }
}
