// Stand-in for the graph layout library's column of a table group node: its insets, width and nested columns.
package app.layout;

import app.geom.Insets;

import java.util.ArrayList;
import java.util.List;

public class ColumnNode {
    private final Insets insets;
    private double width;
    private final List children = new ArrayList();

    public ColumnNode(Insets insets, double width) {
        this.insets = insets;
        this.width = width;
    }

    public Insets getInsets() {
        return insets;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    /** The nested columns, a list of ColumnNode. */
    public List getChildren() {
        return children;
    }

    public int getChildCount() {
        return children.size();
    }
}
