// Stand-in for the graph layout library's box of a table group node: insets, rows, columns and whether it is
// collapsed.
package app.layout;

import app.geom.Insets;
import app.graph.Node;
import app.table.NodeBox;

import java.util.List;

public class LayoutNode extends NodeBox {
    /** Guard flag: static and off. */
    static boolean stopFlag;

    final Insets insets;
    /** The top-level rows and columns, lists of RowNode and ColumnNode. */
    final List rows;
    final List columns;
    private boolean collapsed;

    public LayoutNode(LayoutGraph graph, Node node, Insets insets, List rows, List columns) {
        super(graph, node);
        this.insets = insets;
        this.rows = rows;
        this.columns = columns;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public double getTopInset() {
        return insets.top;
    }

    public double getBottomInset() {
        return insets.bottom;
    }

    public double getLeftInset() {
        return insets.left;
    }

    public double getRightInset() {
        return insets.right;
    }
}
