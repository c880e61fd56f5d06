// Stand-in for the graph layout library's size with double width and height.
package b.geom;

public class Size2D {
    private final double width;
    private final double height;

    public Size2D(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
