// Stand-in for the graph layout library's bottom alignment: the node's bottom on the bottom of the children's nodes.
package app.layout.node;

import java.awt.geom.Rectangle2D;
import java.util.List;

class BottomAlignment extends Alignment {
    protected void applyAlignment(NodeBox nb, List nodes, Rectangle2D alignTo, double tolerance) {
        nb.setY(getBounds(nodes).getMaxY() - nb.getBounds().getMaxY());
    }
}
