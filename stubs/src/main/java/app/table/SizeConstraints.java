// Stand-in for the graph layout library's size constraints of a node realizer.
package app.table;

import b.geom.Size2D;

public interface SizeConstraints {
    Size2D getMinimumSize();
}
