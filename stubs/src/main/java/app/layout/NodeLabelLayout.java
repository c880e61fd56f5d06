// Stand-in for the graph layout library's node label layout: the label's box.
package app.layout;

import app.geom.Bounds;

public interface NodeLabelLayout {
    Bounds getBox();
}
