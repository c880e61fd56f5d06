// Stand-in for the graph layout library's grid row or column: a minimum size, insets, and the position and size
// given to it.
package app.algo.grid;

public abstract class GridSlot {
    private double position;
    private double size;
    private double minimumSize;
    private boolean fixed;
    private double leadingInset;
    private double trailingInset;

    public void setPosition(double position) {
        this.position = position;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public double getComputedPosition() {
        return position;
    }

    public double getComputedSize() {
        return size;
    }

    /** The size it was given, at least its minimum. */
    public double getSize() {
        return Math.max(size, minimumSize);
    }

    public double getMinimumSize() {
        return minimumSize;
    }

    public void setMinimumSize(double minimumSize) {
        this.minimumSize = minimumSize;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public double getLeadingInset() {
        return leadingInset;
    }

    public void setLeadingInset(double inset) {
        this.leadingInset = inset;
    }

    public double getTrailingInset() {
        return trailingInset;
    }

    public void setTrailingInset(double inset) {
        this.trailingInset = inset;
    }
}
