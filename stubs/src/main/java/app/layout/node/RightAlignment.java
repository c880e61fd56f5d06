// Stand-in for the graph layout library's right alignment: the node's right side the tolerance right of the
// children's nodes.
package app.layout.node;

import java.awt.geom.Rectangle2D;
import java.util.List;

class RightAlignment extends Alignment {
    protected void applyAlignment(NodeBox nb, List nodes, Rectangle2D alignTo, double tolerance) {
        nb.setX(getBounds(nodes).getMaxX() + tolerance - nb.getBounds().getMaxX());
    }
}
