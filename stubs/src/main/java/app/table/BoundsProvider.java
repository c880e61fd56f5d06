// Stand-in for the graph layout library's provider of a node realizer's bounds.
package app.table;

import java.awt.geom.Rectangle2D;

public interface BoundsProvider {
    Rectangle2D getNodeBounds(NodeRealizer realizer);
}
