// Stand-in for the graph layout library's mouse tracker of a view: where the mouse is, how near counts as on a
// snap line, and what it snaps to.
package app.table;

import app.geom.Point;

public class MouseTracker {
    private final Point mouseCoordinates;
    private final double tolerance;
    private final boolean snapToNodes;
    private final boolean snapToSegments;

    public MouseTracker(Point mouseCoordinates, double tolerance, boolean snapToNodes, boolean snapToSegments) {
        this.mouseCoordinates = mouseCoordinates;
        this.tolerance = tolerance;
        this.snapToNodes = snapToNodes;
        this.snapToSegments = snapToSegments;
    }

    public Point getMouseCoordinates() {
        return mouseCoordinates;
    }

    static double getTolerance(MouseTracker tracker) {
        return tracker.tolerance;
    }

    static boolean isSnapToNodes(MouseTracker tracker) {
        return tracker.snapToNodes;
    }

    static boolean isSnapToSegments(MouseTracker tracker) {
        return tracker.snapToSegments;
    }
}
