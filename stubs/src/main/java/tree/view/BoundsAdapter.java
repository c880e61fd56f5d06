// Stand-in for the graph layout library's bounds adapter of a node realizer: the bounds it keeps and its insets.
package tree.view;

import app.geom.Insets;

import java.awt.geom.Rectangle2D;

public interface BoundsAdapter {
    Rectangle2D getCachedBounds();

    Insets getInsets();
}
