// Stand-in for the graph layout library's table group of a tree layout: the group node with its rows, columns and
// insets.
package app.layout;

import app.geom.Insets;
import app.graph.Node;

import java.util.List;

class LevelGroup {
    final Node node;
    private final LayoutNode box;

    LevelGroup(Node node, LayoutNode box) {
        this.node = node;
        this.box = box;
    }

    List getRows() {
        return box.rows;
    }

    List getColumns() {
        return box.columns;
    }

    Insets getInsets() {
        return box.insets;
    }
}
