// Stand-in for the graph layout library's measure of table rows or columns along their axis, inside the bounds of
// the group node.
package app.layout;

import app.geom.Insets;
import app.graph.Node;
import app.table.SnapHandle;

import java.awt.geom.Rectangle2D;
import java.util.Collection;

abstract class Measurer {
    protected final Rectangle2D parentBounds;
    protected final Extent extent;

    Measurer(Rectangle2D parentBounds, Extent extent) {
        this.parentBounds = parentBounds;
        this.extent = extent;
    }

    abstract double getLeadingInset(Insets insets);

    abstract double getTrailingInset(Insets insets);

    abstract double getCrossLeadingInset(Insets insets);

    abstract double getCrossTrailingInset(Insets insets);

    abstract double getStart();

    abstract double getEnd();

    abstract Insets getInsets(Object element);

    abstract double getSize(Object element);

    abstract Collection getChildren(Object element);

    /** Extra insets at both ends of the axis. */
    abstract Insets createOffsets(double leading, double trailing);

    /** The node's center along the axis. */
    abstract double getCoordinate(SnapHandle handle, Node node);

    Collection getLeaves() {
        return extent.leaves;
    }

    /** The least size: the element's own insets. */
    double getMinimumSize(Object element) {
        return getLeadingInset(getInsets(element)) + getTrailingInset(getInsets(element));
    }

    Insets getExtraInsets(Object element) {
        return (Insets) extent.offsets.get(element);
    }

    int getChildCount(Object element) {
        return getChildren(element).size();
    }
}
