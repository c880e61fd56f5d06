/*
 * Sets the node's x from the left edge of the nodes' union bounds, minus the node's own minimum x,
 * left margin and tolerance.
 */
package app.layout.node;

import java.awt.geom.Rectangle2D;
import java.util.List;

 class LeftAlignment extends Alignment {
  protected void applyAlignment(NodeBox nb, List nodes, Rectangle2D alignTo, double tolerance) {
    NodeBounds nbd = nb.getBounds();
    Rectangle2D bounds = getBounds(nodes);
    double x = -nbd.getMinX() + bounds.getMinX() - nbd.getLeftMargin() - tolerance;
    nb.setX(x);
  }
}
