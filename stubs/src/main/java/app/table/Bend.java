// Stand-in for the graph layout library's bend: a point of an edge's path that can be moved and selected.
package app.table;

public class Bend {
    private double x;
    private double y;
    private boolean selected;

    public Bend(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void moveBy(double dx, double dy) {
        x += dx;
        y += dy;
    }

    public boolean isInBox(double x, double y, double width, double height) {
        return this.x >= x && this.y >= y && this.x <= x + width && this.y <= y + height;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
