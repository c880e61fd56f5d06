package X.graph;

import java.awt.geom.Rectangle2D;

/**
 * Receives an element together with its bounds.
 */

public interface BoundsVisitor {

    /**
     * Receives one element together with its bounds.
     */
    void visitBounds(NodeRef target, Rectangle2D bounds);

}
