// Stand-in for the graph layout library's placed subtree: the root node's box, the placed child subtrees, the routes
// to them, and the frame and four border lines of the whole, all in the subtree's own coordinates.
package app.layout.node;

import app.geom.Point;
import app.geom.Range;
import app.graph.Node;
import app.layout.LayoutGraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

public class NodeLayout {
    /** The upper left corner of the root node. */
    public double offsetX, offsetY;
    final Node node;
    final double nodeWidth, nodeHeight;
    private double x, y, width, height;
    final List<NodeLayout> children = new ArrayList<>();
    final List<EdgePorts> routes = new ArrayList<>();
    /** Horizontal bands {y, from, to} that the subtree also occupies. */
    final List<double[]> bands = new ArrayList<>();
    /** Top, right, bottom and left border lines. */
    final Range[] sides = new Range[4];
    /** The distance the subtree keeps from a child that is added to it. */
    double spacing;
    /** The side of the root node where the edge from the parent ends: 1 north, 2 south, 4 east, 8 west. */
    int connectorSide = 1;

    NodeLayout(Node node, double width, double height) {
        this.node = node;
        this.nodeWidth = width;
        this.nodeHeight = height;
        update();
    }

    public void setFrame(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    double minX() {
        return x;
    }

    double minY() {
        return y;
    }

    /** The point where the edge from the parent ends: the middle of the connector side. */
    Point connector() {
        switch (connectorSide) {
            case 2: return new Point(offsetX + nodeWidth / 2, offsetY + nodeHeight);
            case 4: return new Point(offsetX + nodeWidth, offsetY + nodeHeight / 2);
            case 8: return new Point(offsetX, offsetY + nodeHeight / 2);
            default: return new Point(offsetX + nodeWidth / 2, offsetY);
        }
    }

    /** Moves the whole subtree. */
    void translate(double dx, double dy) {
        offsetX += dx;
        offsetY += dy;
        x += dx;
        y += dy;
        for (NodeLayout child : children) child.translate(dx, dy);
        for (EdgePorts route : routes) route.translate(dx, dy);
        for (double[] band : bands) {
            band[0] += dy;
            band[1] += dx;
            band[2] += dx;
        }
        sides[0].shift(dx, dy);
        sides[2].shift(dx, dy);
        sides[1].shift(dy, dx);
        sides[3].shift(dy, dx);
    }

    /** Routes the edges to the children, then takes the frame and the border lines from what the subtree holds. */
    void update() {
        for (EdgePorts route : routes) route.compute();
        for (int i = 0; i < 4; i++) sides[i] = null;
        x = y = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        List<double[]> boxes = new ArrayList<>();
        collect(boxes);
        for (double[] b : boxes) {
            x = Math.min(x, b[0]);
            y = Math.min(y, b[1]);
            maxX = Math.max(maxX, b[2]);
            maxY = Math.max(maxY, b[3]);
            add(0, b[0], b[2], b[1], false);
            add(2, b[0], b[2], b[3], true);
            add(1, b[1], b[3], b[2], true);
            add(3, b[1], b[3], b[0], false);
        }
        width = maxX - x;
        height = maxY - y;
    }

    private void add(int side, double from, double to, double value, boolean max) {
        if (sides[side] == null) {
            sides[side] = new Range(from, to, value);
        } else if (max) {
            sides[side].addSegment(from, to, value);
        } else {
            sides[side].mergeWithMin(from, to, value);
        }
    }

    /**
     * How far the child's subtree must move down for each of its nodes to lie the spacing below the root node and below
     * the nodes of the subtrees held that share some width with it and reach above its bottom: a node that only touches
     * another, or lies over it, keeps its place, and so does one that the child's subtree holds too, as it moves along.
     * Once they all do, where a route of the subtrees held or to them runs through one of its nodes, or one of its routes
     * runs through a node held, it moves the spacing below that route or node.
     */
    double overlap(NodeLayout child) {
        List<NodeLayout> held = new ArrayList<>(), added = new ArrayList<>();
        for (NodeLayout c : children) c.nodes(held);
        child.nodes(added);
        held.removeAll(added);
        List<double[]> heldBoxes = new ArrayList<>(), heldRoutes = new ArrayList<>();
        List<double[]> addedBoxes = new ArrayList<>(), addedRoutes = new ArrayList<>();
        for (EdgePorts route : routes) {
            if (held.contains(route.child)) segments(route.points(), heldRoutes);
        }
        for (NodeLayout h : held) {
            heldBoxes.add(h.box());
            for (EdgePorts route : h.routes) segments(route.points(), heldRoutes);
        }
        for (NodeLayout a : added) {
            addedBoxes.add(a.box());
            for (EdgePorts route : a.routes) segments(route.points(), addedRoutes);
        }
        double down = 0;
        for (double[] b : addedBoxes) {
            down = Math.max(down, offsetY + nodeHeight + spacing - b[1]);
            for (double[] h : heldBoxes) {
                if (h[0] < b[2] && b[0] < h[2] && h[1] < b[3]) down = Math.max(down, h[3] + spacing - b[1]);
            }
        }
        if (down > 0) return down;
        for (double[] b : addedBoxes) {
            for (double[] h : heldRoutes) {
                if (crosses(h, b)) down = Math.max(down, h[3] + spacing - b[1]);
            }
        }
        for (double[] r : addedRoutes) {
            for (double[] h : heldBoxes) {
                if (crosses(r, h)) down = Math.max(down, h[3] + spacing - r[1]);
            }
        }
        return down;
    }

    /** Whether the boxes {minX, minY, maxX, maxY} share some of their insides. */
    private static boolean crosses(double[] a, double[] b) {
        return a[0] < b[2] && b[0] < a[2] && a[1] < b[3] && b[1] < a[3];
    }

    /**
     * The route from the root node's bottom, between left and right, down to the child, where it runs through no other
     * node that the subtree holds; else the first that does not of those turning across once on the way down, or else of
     * the one across from the root node's side and down; else the route as it is.
     */
    List<Point> around(List<Point> route, double left, double right, NodeLayout child) {
        List<NodeLayout> held = new ArrayList<>();
        for (NodeLayout c : children) c.nodes(held);
        held.remove(child);
        Point to = route.get(route.size() - 1);
        double y = offsetY + nodeHeight, middle = offsetY + nodeHeight / 2;
        List<List<Point>> tries = new ArrayList<>();
        tries.add(route);
        TreeSet<Double> xs = new TreeSet<>(Arrays.asList(left, right)), ys = new TreeSet<>(Arrays.asList(y, to.y));
        for (NodeLayout h : held) {
            double[] b = h.box();
            for (double x : new double[] {b[0], b[2]}) if (left < x && x < right) xs.add(x);
            for (double v : new double[] {b[1], b[3]}) if (y < v && v < to.y) ys.add(v);
        }
        for (double x = xs.first(); xs.higher(x) != null; x = xs.higher(x)) {
            for (double v = ys.first(); ys.higher(v) != null; v = ys.higher(v)) {
                double down = (x + xs.higher(x)) / 2, across = (v + ys.higher(v)) / 2;
                tries.add(Arrays.asList(new Point(down, y), new Point(down, across), new Point(to.x, across), to));
            }
        }
        if (to.x < left || to.x > right) {
            tries.add(Arrays.asList(new Point(to.x < left ? left : right, middle), new Point(to.x, middle), to));
        }
        for (List<Point> path : tries) {
            List<double[]> segments = new ArrayList<>();
            segments(path, segments);
            boolean clear = true;
            for (double[] s : segments) {
                for (NodeLayout h : held) clear &= !crosses(s, h.box());
            }
            if (clear) return new ArrayList<>(path);
        }
        return route;
    }

    /** The root nodes of the subtree and of its child subtrees. */
    private void nodes(List<NodeLayout> layouts) {
        layouts.add(this);
        for (NodeLayout child : children) child.nodes(layouts);
    }

    /** The box {minX, minY, maxX, maxY} of the root node. */
    private double[] box() {
        return new double[] {offsetX, offsetY, offsetX + nodeWidth, offsetY + nodeHeight};
    }

    /** The boxes {minX, minY, maxX, maxY} of the route's segments. */
    private static void segments(List<Point> route, List<double[]> boxes) {
        Point p = route.get(0);
        for (Point q : route) {
            boxes.add(new double[] {Math.min(p.x, q.x), Math.min(p.y, q.y), Math.max(p.x, q.x), Math.max(p.y, q.y)});
            p = q;
        }
    }

    /** The boxes {minX, minY, maxX, maxY} of the nodes, bands and route segments of the subtree. */
    private void collect(List<double[]> boxes) {
        boxes.add(box());
        for (double[] band : bands) boxes.add(new double[] {band[1], band[0], band[2], band[0]});
        for (EdgePorts route : routes) segments(route.points(), boxes);
        for (NodeLayout child : children) child.collect(boxes);
    }

    /** Writes the node locations, then the edge routes of the subtree into the graph. */
    void writeTo(LayoutGraph graph, boolean routes) {
        if (routes) {
            for (EdgePorts route : this.routes) route.writeTo(graph);
        } else {
            graph.setLocation(node, offsetX, offsetY);
        }
        for (NodeLayout child : children) child.writeTo(graph, routes);
    }
}
