// Stand-in for the graph layout library's absent alignment: the node stays where its placer put it.
package app.layout.node;

import java.awt.geom.Rectangle2D;
import java.util.List;

class NoneAlignment extends Alignment {
    protected void applyAlignment(NodeBox nb, List nodes, Rectangle2D alignTo, double tolerance) {
        // Leaving the node in place is this alignment's whole job.
    }
}
