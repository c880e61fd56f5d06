// Stand-in for the graph layout library's top alignment: the node's top on the top of the children's nodes.
package app.layout.node;

import java.awt.geom.Rectangle2D;
import java.util.List;

class TopAlignment extends Alignment {
    protected void applyAlignment(NodeBox nb, List nodes, Rectangle2D alignTo, double tolerance) {
        nb.setY(getBounds(nodes).getMinY() - nb.getBounds().getMinY());
    }
}
