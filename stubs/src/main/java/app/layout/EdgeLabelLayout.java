// Stand-in for the graph layout library's edge label layout: the label's box.
package app.layout;

import app.geom.Bounds;

public interface EdgeLabelLayout {
    Bounds getBox();
}
