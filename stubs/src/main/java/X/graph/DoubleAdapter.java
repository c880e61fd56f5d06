// Stand-in for the graph library's adapter that writes a changed x or y value into a point.
package X.graph;

import X.util.DoubleListener;

import java.awt.geom.Point2D;

class DoubleAdapter implements DoubleListener {
    private final Point2D model;

    DoubleAdapter(Point2D model) {
        this.model = model;
    }

    public void onXChanged(double value) {
        model.setLocation(value, model.getY());
    }

    public void onYChanged(double value) {
        model.setLocation(model.getX(), value);
    }
}
