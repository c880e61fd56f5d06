// Stand-in for the graph layout library's view component of a graph: its zoom and view point (the world point at
// its upper left corner), told as "Zoom" and "ViewPoint" property changes; fitting the content shows the whole
// graph.
package app.table;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import javax.swing.JComponent;

public class Canvas extends JComponent {
    private final Graph2D graph;
    private double zoom = 1;
    private Point2D viewPoint = new Point2D.Double();

    public Canvas(Graph2D graph) {
        this.graph = graph;
    }

    public JComponent getViewComponent() {
        return this;
    }

    public double getZoom() {
        return zoom;
    }

    public Point2D getViewPoint() {
        return (Point2D) viewPoint.clone();
    }

    /** Sets zoom and view point at once; nothing is animated here. */
    public void zoomTo(double zoom, Point2D viewPoint, boolean animated) {
        double oldZoom = this.zoom;
        Point2D oldViewPoint = this.viewPoint;
        this.zoom = zoom;
        this.viewPoint = (Point2D) viewPoint.clone();
        firePropertyChange("Zoom", oldZoom, zoom);
        firePropertyChange("ViewPoint", oldViewPoint, this.viewPoint);
    }

    /** Zooms so that the graph's bounds fill the component, at most to 1, with the bounds' corner at the upper left. */
    public void fitContent(boolean animated) {
        Rectangle r = graph.getBounds();
        if (r.width <= 0 || r.height <= 0) return;
        double z = Math.min(1, Math.min(Math.max(getWidth(), 1) / (double) r.width, Math.max(getHeight(), 1) / (double) r.height));
        zoomTo(z, new Point2D.Double(r.x, r.y), animated);
    }

    public void refresh() {
        repaint();
    }
}
