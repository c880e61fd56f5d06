// Stand-in for the graph layout library's measure of table columns: along x.
package app.layout;

import app.geom.Insets;
import app.graph.Node;
import app.table.NodeBox;
import app.table.SnapHandle;

import java.awt.geom.Rectangle2D;
import java.util.Collection;

/**
 * Measures columns along x: insets left and right lead and trail, the span is the parent's x
 * range, coordinates are box centers.
 */
class PointMeasurer extends Measurer {
    PointMeasurer(Rectangle2D parentBounds, Extent extent) {
        super(parentBounds, extent);
    }

    double getLeadingInset(Insets insets) {
        return insets.left;
    }

    double getTrailingInset(Insets insets) {
        return insets.right;
    }

    double getCrossLeadingInset(Insets insets) {
        return insets.top;
    }

    double getCrossTrailingInset(Insets insets) {
        return insets.bottom;
    }

    double getStart() {
        return parentBounds.getMinX();
    }

    double getEnd() {
        return parentBounds.getMaxX();
    }

    Insets getInsets(Object element) {
        return ((ColumnNode) element).getInsets();
    }

    double getSize(Object element) {
        return ((ColumnNode) element).getWidth();
    }

    Collection getChildren(Object element) {
        return ((ColumnNode) element).getChildren();
    }

    Insets createOffsets(double leading, double trailing) {
        return new Insets(0, leading, 0, trailing);
    }

    double getCoordinate(SnapHandle handle, Node node) {
        NodeBox box = NodeLookup.find(handle, node);
        return box.getX() + box.getWidth() / 2;
    }
}
