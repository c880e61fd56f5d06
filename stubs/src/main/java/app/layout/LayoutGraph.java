// Stand-in for the graph layout library's layout graph: a graph whose nodes have boxes and whose edges have
// end points and bends.
package app.layout;

import app.base.ListCursor;
import app.base.ObjectList;
import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

public class LayoutGraph extends Graph {
    private final Map nodeLayouts = new HashMap();
    private final Map edgeLayouts = new HashMap();

    public LayoutGraph() {
    }

    public LayoutGraph(Graph graph, ListCursor nodes) {
        super(graph, nodes);
    }

    public NodeLayout getNodeLayout(Node node) {
        return getNodeData(node);
    }

    public EdgeLayout getEdgeLayout(Object edge) {
        return getEdgeData((Edge) edge);
    }

    /** The node's layout; a view graph answers with the node's own data. */
    public NodeLayout getNodeData(Node node) {
        return (NodeLayout) nodeLayouts.computeIfAbsent(node, n -> new NodeLayout());
    }

    public EdgeLayout getEdgeData(Edge edge) {
        return (EdgeLayout) edgeLayouts.computeIfAbsent(edge, e -> new EdgeLayout());
    }

    public NodeLabelLayout[] getNodeLabelLayouts(Node node) {
        return getNodeLabels(node);
    }

    /** A plain layout graph carries no labels. */
    public NodeLabelLayout[] getNodeLabels(Node node) {
        return new NodeLabelLayout[0];
    }

    public double getX(Node node) {
        return getNodeLayout(node).getX();
    }

    public double getY(Node node) {
        return getNodeLayout(node).getY();
    }

    public double getWidth(Node node) {
        return getNodeLayout(node).getWidth();
    }

    public double getHeight(Node node) {
        return getNodeLayout(node).getHeight();
    }

    public double getCenterX(Node node) {
        return getX(node) + getWidth(node) / 2;
    }

    public double getCenterY(Node node) {
        return getY(node) + getHeight(node) / 2;
    }

    public Point getLocation(Node node) {
        return new Point(getX(node), getY(node));
    }

    public Point getCenter(Node node) {
        return new Point(getCenterX(node), getCenterY(node));
    }

    public void setLocation(Node node, double x, double y) {
        getNodeLayout(node).setLocation(x, y);
    }

    public void setLocation(Node node, Point p) {
        setLocation(node, p.x, p.y);
    }

    public void setCenter(Node node, double x, double y) {
        setLocation(node, x - getWidth(node) / 2, y - getHeight(node) / 2);
    }

    public void setSize(Node node, double width, double height) {
        getNodeLayout(node).setSize(width, height);
    }

    public Point getSourcePoint(Edge edge) {
        return getEdgeLayout(edge).getSourcePoint();
    }

    public Point getTargetPoint(Edge edge) {
        return getEdgeLayout(edge).getTargetPoint();
    }

    public void setSourcePoint(Edge edge, Point p) {
        getEdgeLayout(edge).setSourcePoint(p);
    }

    public void setTargetPoint(Edge edge, Point p) {
        getEdgeLayout(edge).setTargetPoint(p);
    }

    public Point getSourcePointAbs(Edge edge) {
        return Point.add(getCenter(edge.source()), getSourcePoint(edge));
    }

    public Point getTargetPointAbs(Edge edge) {
        return Point.add(getCenter(edge.target()), getTargetPoint(edge));
    }

    public void setSourcePointAbs(Edge edge, Point p) {
        Point c = getCenter(edge.source());
        setSourcePoint(edge, new Point(p.x - c.x, p.y - c.y));
    }

    public void setTargetPointAbs(Edge edge, Point p) {
        Point c = getCenter(edge.target());
        setTargetPoint(edge, new Point(p.x - c.x, p.y - c.y));
    }

    /** The bends of the edge, from source to target. */
    public ObjectList getPoints(Edge edge) {
        return getEdgeLayout(edge).points();
    }

    public void setPoints(Edge edge, ObjectList points) {
        EdgeLayout layout = getEdgeLayout(edge);
        layout.clearPoints();
        for (Object p : points) layout.addPoint(((Point) p).x, ((Point) p).y);
    }

    /** Drops the edge's bends and puts its end points back at the end nodes' centers. */
    public void resetEdge(Edge edge) {
        EdgeLayout layout = getEdgeLayout(edge);
        layout.clearPoints();
        layout.setSourcePoint(Point.ORIGIN);
        layout.setTargetPoint(Point.ORIGIN);
    }

    /** Encloses every node box, end point and bend. */
    public Rectangle getBoundingBox() {
        Rectangle2D box = null;
        for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
            Node n = nc.node();
            box = union(box, new Rectangle2D.Double(getX(n), getY(n), getWidth(n), getHeight(n)));
        }
        for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            ObjectList points = getPoints(e);
            points.add(getSourcePointAbs(e));
            points.add(getTargetPointAbs(e));
            for (Object o : points) box = union(box, new Rectangle2D.Double(((Point) o).x, ((Point) o).y, 0, 0));
        }
        return box == null ? new Rectangle() : box.getBounds();
    }

    private static Rectangle2D union(Rectangle2D box, Rectangle2D r) {
        if (box == null) return r;
        box.add(r);
        return box;
    }
}
