// Stand-in for the graph layout library's row of a table group node: its insets, height and nested rows.
package app.layout;

import app.geom.Insets;

import java.util.ArrayList;
import java.util.List;

public class RowNode {
    private final Insets insets;
    private double height;
    private final List children = new ArrayList();

    public RowNode(Insets insets, double height) {
        this.insets = insets;
        this.height = height;
    }

    public Insets getInsets() {
        return insets;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    /** The nested rows, a list of RowNode. */
    public List getChildren() {
        return children;
    }

    public int getChildCount() {
        return children.size();
    }
}
