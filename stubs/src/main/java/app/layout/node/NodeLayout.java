// Stand-in for the graph layout library's placed subtree: the root node's box, the placed child subtrees, the routes
// to them, and the frame and four border lines of the whole, all in the subtree's own coordinates.
package app.layout.node;

import app.geom.Point;
import app.geom.Range;
import app.graph.Node;
import app.layout.LayoutGraph;

import java.util.ArrayList;
import java.util.List;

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
     */
    double overlap(NodeLayout child) {
        List<NodeLayout> held = new ArrayList<>(), added = new ArrayList<>();
        for (NodeLayout c : children) c.nodes(held);
        child.nodes(added);
        held.removeAll(added);
        double down = 0;
        for (NodeLayout a : added) {
            double[] b = a.box();
            down = Math.max(down, offsetY + nodeHeight + spacing - b[1]);
            for (NodeLayout n : held) {
                double[] h = n.box();
                if (h[0] < b[2] && b[0] < h[2] && h[1] < b[3]) down = Math.max(down, h[3] + spacing - b[1]);
            }
        }
        return down;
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

    /** The boxes {minX, minY, maxX, maxY} of the nodes, bands and route segments of the subtree. */
    private void collect(List<double[]> boxes) {
        boxes.add(new double[] {offsetX, offsetY, offsetX + nodeWidth, offsetY + nodeHeight});
        for (double[] band : bands) boxes.add(new double[] {band[1], band[0], band[2], band[0]});
        for (EdgePorts route : routes) {
            Point p = route.points().get(0);
            for (Point q : route.points()) {
                boxes.add(new double[] {Math.min(p.x, q.x), Math.min(p.y, q.y), Math.max(p.x, q.x), Math.max(p.y, q.y)});
                p = q;
            }
        }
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
