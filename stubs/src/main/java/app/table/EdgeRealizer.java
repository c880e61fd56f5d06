// Stand-in for the graph layout library's edge realizer: the bends, end points, arrows, ports, labels, colour,
// selection and painting of one edge of a view graph; it is the edge's layout, so a layout's bends are its bends.
package app.table;

import app.base.ObjectList;
import app.geom.Point;
import app.graph.Edge;
import app.layout.EdgeLayout;
import app.layout.LayoutGraph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public abstract class EdgeRealizer extends EdgeLayout {
    Port sourcePort;
    Port targetPort;
    private Edge edge;
    private final BendList bends = new BendList();
    private final List labels = new ArrayList();
    private Arrow sourceArrow = Arrow.NONE;
    private Arrow targetArrow = Arrow.STANDARD;
    private boolean selected;
    private byte type;
    private Color lineColor = Color.BLACK;

    public abstract EdgeRealizer createCopy();

    /** Copies the bends, end points, arrows, colour, type and label texts of the given realizer. */
    protected void copyFrom(EdgeRealizer other) {
        for (BendCursor bc = other.bends(); bc.ok(); bc.next()) addPoint(bc.bend().getX(), bc.bend().getY());
        setSourcePoint(other.getSourcePoint());
        setTargetPoint(other.getTargetPoint());
        sourceArrow = other.sourceArrow;
        targetArrow = other.targetArrow;
        lineColor = other.lineColor;
        type = other.type;
        for (int i = 0; i < other.labelCount(); i++) addLabel(new EdgeLabel(other.getLabel(i).getText()));
    }

    /** Called when the edge's end nodes changed; the realizer keeps nothing that depends on them. */
    public void update() {
    }

    public Edge getEdge() {
        return edge;
    }

    public void setEdge(Edge edge) {
        this.edge = edge;
    }

    public int bendCount() {
        return bends.size();
    }

    public Bend getBend(int i) {
        int k = 0;
        for (BendCursor bc = bends(); bc.ok(); bc.next(), k++) if (k == i) return bc.bend();
        throw new IndexOutOfBoundsException(String.valueOf(i));
    }

    public BendCursor bends() {
        return bends.bends();
    }

    public void clearBends() {
        bends.clear();
    }

    /** Inserts the bend after the reference bend for 1, before it for 0; a null reference means the start. */
    public void insertBend(Bend bend, Bend reference, int direction) {
        if (reference == null || bends.isEmpty()) {
            bends.addFirst(bend);
            return;
        }
        for (app.base.ListCell c = bends.firstCell(); c != null; c = c.next()) {
            if (c.value() != reference) continue;
            if (direction == 0) bends.insertAt(bend, c);
            else if (c.next() == null) bends.addLast(bend);
            else bends.insertAt(bend, c.next());
            return;
        }
        bends.addLast(bend);
    }

    public void removeBend(Bend bend) {
        bends.remove(bend);
    }

    public ObjectList points() {
        ObjectList points = new ObjectList();
        for (BendCursor bc = bends(); bc.ok(); bc.next()) points.add(new Point(bc.bend().getX(), bc.bend().getY()));
        return points;
    }

    public void addPoint(double x, double y) {
        bends.add(new Bend(x, y));
    }

    public void clearPoints() {
        clearBends();
    }

    public int labelCount() {
        return labels.size();
    }

    public EdgeLabel getLabel(int i) {
        return (EdgeLabel) labels.get(i);
    }

    public void addLabel(EdgeLabel label) {
        label.realizer = this;
        labels.add(label);
    }

    public void removeLabel(int i) {
        labels.remove(i);
    }

    public void removeLabel(EdgeLabel label) {
        labels.remove(label);
    }

    public String getLabelText() {
        return labels.isEmpty() ? "" : getLabel(0).getText();
    }

    public void setLabelText(String text) {
        if (labels.isEmpty()) addLabel(new EdgeLabel(text)); else getLabel(0).setText(text);
    }

    public Arrow getSourceArrow() {
        return sourceArrow;
    }

    public void setSourceArrow(Arrow arrow) {
        sourceArrow = arrow;
    }

    public Arrow getTargetArrow() {
        return targetArrow;
    }

    public void setTargetArrow(Arrow arrow) {
        targetArrow = arrow;
    }

    public boolean isSelected() {
        return selected;
    }

    /** A change of the selection is told to the graph's selection listeners. */
    public void setSelected(boolean selected) {
        if (this.selected == selected) return;
        this.selected = selected;
        if (edge != null && edge.getGraph() instanceof Graph2D) ((Graph2D) edge.getGraph()).fireSelectionEvent(edge);
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    /** The path in world coordinates: the source end, the bends, the target end; empty off a graph. */
    public Point[] path() {
        if (edge == null || !(edge.getGraph() instanceof LayoutGraph)) return new Point[0];
        LayoutGraph graph = (LayoutGraph) edge.getGraph();
        ObjectList path = points();
        path.addFirst(graph.getSourcePointAbs(edge));
        path.addLast(graph.getTargetPointAbs(edge));
        return (Point[]) path.toArray(new Point[0]);
    }

    /** Adds the path's box to r; an empty r (negative width or height) becomes the box. */
    public void addBoundsTo(Rectangle r) {
        Rectangle2D box = null;
        for (Point p : path()) {
            if (box == null) box = new Rectangle2D.Double(p.x, p.y, 0, 0); else box.add(p.x, p.y);
        }
        if (box == null) return;
        if (r.width < 0 || r.height < 0) r.setBounds(box.getBounds()); else r.add(box.getBounds());
    }

    /** Draws the path from the border of the source node to the border of the target node, its arrows and labels. */
    public void paint(Graphics2D g) {
        Point[] path = clippedPath();
        if (path.length < 2) return;
        Color color = g.getColor();
        g.setColor(lineColor);
        GeneralPath line = new GeneralPath();
        line.moveTo(path[0].x, path[0].y);
        for (int i = 1; i < path.length; i++) line.lineTo(path[i].x, path[i].y);
        g.draw(line);
        if (targetArrow == Arrow.STANDARD) paintArrow(g, path[path.length - 2], path[path.length - 1]);
        if (sourceArrow == Arrow.STANDARD) paintArrow(g, path[1], path[0]);
        g.setColor(color);
        for (int i = 0; i < labelCount(); i++) getLabel(i).paint(g);
    }

    /** Draws the path alone. */
    public void paintSloppy(Graphics2D g) {
        Point[] path = path();
        for (int i = 1; i < path.length; i++) g.drawLine((int) path[i - 1].x, (int) path[i - 1].y, (int) path[i].x, (int) path[i].y);
    }

    private Point[] clippedPath() {
        Point[] path = path();
        if (path.length < 2) return path;
        LayoutGraph graph = (LayoutGraph) edge.getGraph();
        path[0] = clip(graph, edge.source(), path[1], path[0]);
        path[path.length - 1] = clip(graph, edge.target(), path[path.length - 2], path[path.length - 1]);
        return path;
    }

    /** Where the segment from outside to end leaves the node's box, if end lies in it. */
    private static Point clip(LayoutGraph graph, app.graph.Node node, Point outside, Point end) {
        Rectangle2D box = new Rectangle2D.Double(graph.getX(node), graph.getY(node), graph.getWidth(node), graph.getHeight(node));
        if (!box.contains(end.x, end.y) || box.contains(outside.x, outside.y)) return end;
        double lo = 0;
        double hi = 1;
        for (int i = 0; i < 30; i++) {
            double t = (lo + hi) / 2;
            if (box.contains(outside.x + (end.x - outside.x) * t, outside.y + (end.y - outside.y) * t)) hi = t; else lo = t;
        }
        return new Point(outside.x + (end.x - outside.x) * lo, outside.y + (end.y - outside.y) * lo);
    }

    private static void paintArrow(Graphics2D g, Point from, Point to) {
        double angle = Math.atan2(to.y - from.y, to.x - from.x);
        GeneralPath head = new GeneralPath();
        head.moveTo(to.x, to.y);
        head.lineTo(to.x - 8 * Math.cos(angle - 0.4), to.y - 8 * Math.sin(angle - 0.4));
        head.lineTo(to.x - 8 * Math.cos(angle + 0.4), to.y - 8 * Math.sin(angle + 0.4));
        head.closePath();
        g.fill(head);
    }
}
