// Stand-in for the graph layout library's measure of table rows: along y.
package app.layout;

import app.geom.Insets;
import app.graph.Node;
import app.table.NodeBox;
import app.table.SnapHandle;

import java.awt.geom.Rectangle2D;
import java.util.Collection;

class BoxMeasurer extends Measurer {
    BoxMeasurer(Rectangle2D parentBounds, Extent extent) {
        super(parentBounds, extent);
    }

    double getLeadingInset(Insets insets) {
        return insets.top;
    }

    double getTrailingInset(Insets insets) {
        return insets.bottom;
    }

    double getCrossLeadingInset(Insets insets) {
        return insets.left;
    }

    double getCrossTrailingInset(Insets insets) {
        return insets.right;
    }

    double getStart() {
        return parentBounds.getMinY();
    }

    double getEnd() {
        return parentBounds.getMaxY();
    }

    Insets getInsets(Object element) {
        return ((RowNode) element).getInsets();
    }

    double getSize(Object element) {
        return ((RowNode) element).getHeight();
    }

    Collection getChildren(Object element) {
        return ((RowNode) element).getChildren();
    }

    Insets createOffsets(double leading, double trailing) {
        return new Insets(leading, 0, trailing, 0);
    }

    double getCoordinate(SnapHandle handle, Node node) {
        NodeBox box = NodeLookup.find(handle, node);
        return box.getY() + box.getHeight() / 2;
    }
}
