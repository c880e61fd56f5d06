// Stand-in for the graph layout library's route of a tree edge: from the child's connector it turns at the guides
// chosen by setMode, then meets the parent node orthogonally; or it leaves the side of the parent node and ends on the
// side of the child that setSourceSide and setTargetSide choose. A route without guides down to the child that would
// run through another node of the parent's subtree goes around it where it can.
package app.layout.node;

import app.base.ObjectList;
import app.geom.Point;
import app.graph.Edge;
import app.layout.LayoutGraph;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

class EdgePorts {
    private final Edge edge;
    private final NodeLayout parent;
    final NodeLayout child;
    private final List<PortOffset> guides = new ArrayList<>();
    /** 1-based indexes of the guides to turn at. */
    private final List<Integer> turns = new ArrayList<>();
    /** The sides that setSourceSide and setTargetSide chose, or -1. */
    private int sourceSide = -1, targetSide = -1;
    /** Source port, bends, target port. */
    private List<Point> points = new ArrayList<>();

    EdgePorts(Edge edge, NodeLayout parent, NodeLayout child) {
        this.edge = edge;
        this.parent = parent;
        this.child = child;
    }

    /** Turns at a copy of the guide, which moves with this route alone: a placer hands one guide to several routes. */
    void addPoint(PortOffset guide) {
        guides.add(new PortOffset(guide.point));
    }

    /** Turns at guide i; 0 asks for the direct route. */
    void setMode(int i) {
        if (i > 0) turns.add(i);
    }

    /**
     * The side of the parent node that the route leaves: 0 the one toward the parent's own parent, 1 the one toward
     * its children, where the route then runs down to the first horizontal guide between them (else halfway) and across
     * to the child.
     */
    void setSourceSide(int side) {
        sourceSide = side;
    }

    /** The side of the child node that the route ends on: 0 the one toward its parent, where its connector is. */
    void setTargetSide(int side) {
        targetSide = side;
    }

    /** Keeps the route with the parent's subtree, which computes it whenever it updates. */
    void finish() {
        if (!parent.routes.contains(this)) parent.routes.add(this);
        compute();
    }

    void route() {
        finish();
    }

    Rectangle2D getBounds() {
        Rectangle2D.Double r = new Rectangle2D.Double(points.get(0).x, points.get(0).y, 0, 0);
        for (Point p : points) r.add(p.x, p.y);
        return r;
    }

    List<Point> points() {
        return points;
    }

    void compute() {
        Point target = child.connector();
        double left = parent.offsetX, top = parent.offsetY;
        double right = left + parent.nodeWidth, bottom = top + parent.nodeHeight;
        if (sourceSide == 1 && targetSide == 0 && target.y > bottom) {
            computeDown(target, left, right, bottom);
            return;
        }
        List<Point> bends = new ArrayList<>();
        Point p = target;
        if (turns.isEmpty() && (p.x < left || p.x > right) && (p.y < top || p.y > bottom)) {
            double mid = p.y > bottom ? (p.y + bottom) / 2 : (p.y + top) / 2;
            bends.add(p = new Point(p.x, mid));
        }
        for (int turn : turns) {
            PortOffset g = guides.get(turn - 1);
            bends.add(p = g.vertical ? new Point(g.point.x, p.y) : new Point(p.x, g.point.y));
        }
        Point source;
        if (p.y >= top && p.y <= bottom) {
            source = new Point(p.x < left ? left : p.x > right ? right : (left + right) / 2, p.y);
        } else {
            double x = p.x >= left && p.x <= right ? p.x : (left + right) / 2;
            if (x != p.x) bends.add(p = new Point(x, p.y));
            source = new Point(x, p.y < top ? top : bottom);
        }
        points = new ArrayList<>();
        points.add(source);
        for (int i = bends.size() - 1; i >= 0; i--) points.add(bends.get(i));
        points.add(target);
        if (turns.isEmpty() && target.y > bottom) points = parent.around(points, left, right, child);
    }

    /**
     * From the parent's bottom down to the child's connector: straight where it lies below the parent, else across at the
     * first horizontal guide from the parent's bottom on, else halfway.
     */
    private void computeDown(Point target, double left, double right, double bottom) {
        points = new ArrayList<>();
        if (target.x >= left && target.x <= right) {
            points.add(new Point(target.x, bottom));
        }
        else {
            double across = (bottom + target.y) / 2;
            for (PortOffset g : guides) {
                // The placer gives a guide's height from where its children area starts, right below the root node,
                // while the subtree's own heights start at the root's top: the guide lies the root's height lower.
                double y = g.point.y + parent.nodeHeight;
                if (!g.vertical && y >= bottom && y < target.y) {
                    across = y;
                    break;
                }
            }
            double x = (left + right) / 2;
            points.add(new Point(x, bottom));
            if (across > bottom) points.add(new Point(x, across));
            points.add(new Point(target.x, across));
        }
        points.add(target);
    }

    void translate(double dx, double dy) {
        for (PortOffset g : guides) g.point = g.point.moveBy(dx, dy);
        List<Point> moved = new ArrayList<>();
        for (Point p : points) moved.add(p.moveBy(dx, dy));
        points = moved;
    }

    void writeTo(LayoutGraph graph) {
        graph.setSourcePointAbs(edge, points.get(0));
        graph.setTargetPointAbs(edge, points.get(points.size() - 1));
        graph.setPoints(edge, new ObjectList(points.subList(1, points.size() - 1)));
    }
}
