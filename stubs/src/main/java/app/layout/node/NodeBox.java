// Stand-in for the graph layout library's working view of a placed subtree: moves it as a whole or its root node
// alone, packs it against border lines and merges its own border lines into them.
package app.layout.node;

import app.geom.Range;
import app.layout.LayoutGraph;

import java.util.List;

class NodeBox {
    final LayoutGraph graph;
    final NodeLayout layout;

    NodeBox(LayoutGraph graph, NodeLayout layout) {
        this.graph = graph;
        this.layout = layout;
    }

    NodeBounds getBounds() {
        return new NodeBounds(graph, layout);
    }

    double getMinX() {
        return layout.minX();
    }

    double getMaxX() {
        return layout.minX() + layout.getWidth();
    }

    double getMinY() {
        return layout.minY();
    }

    /** The bottom of the subtree. */
    double getY() {
        return layout.minY() + layout.getHeight();
    }

    double getSpan() {
        return layout.getHeight();
    }

    /** The x of the connector, where the edge from the parent ends. */
    double getCenterX() {
        return layout.connector().x;
    }

    /** The y of the connector. */
    double getHeight() {
        return layout.connector().y;
    }

    /** Moves the root node alone. */
    void setX(double dx) {
        layout.offsetX += dx;
        layout.update();
    }

    void setY(double dy) {
        layout.offsetY += dy;
        layout.update();
    }

    /** Moves the subtree left by dx. */
    void setLeft(double dx) {
        layout.translate(-dx, 0);
    }

    /** Moves the subtree up or down so that its top border lies distance below the line. */
    void setPosition(Range line, double distance) {
        double gap = line.distanceTo(layout.sides[0]);
        if (gap != Double.MAX_VALUE) layout.translate(0, distance - gap);
    }

    /** Moves the subtree sideways so that its left border lies distance right of the line. */
    void attach(Range line, double distance) {
        double gap = line.distanceTo(layout.sides[3]);
        if (gap != Double.MAX_VALUE) layout.translate(distance - gap, 0);
    }

    /** The top (0), right (1), bottom (2) or left (3) border line. */
    Range getSide(int side) {
        return layout.sides[side];
    }

    /** Merges the right border line into the given one. */
    void setRange(Range line) {
        line.mergeAll(layout.sides[1], true);
    }

    /** Merges the bottom border line into the given one. */
    void limit(Range line) {
        line.mergeAll(layout.sides[2], true);
    }

    /**
     * Adds the child's subtree; where one of its nodes would come closer than the spacing below the root node or a node
     * that the box holds above it, it moves down. Routes don't count: a child keeps the row its placer gave it.
     */
    void addChild(NodeBox child) {
        if (layout.children.contains(child.layout)) return;
        for (double down; (down = layout.overlap(child.layout)) > 0; ) child.layout.translate(0, down);
        layout.children.add(child.layout);
        layout.update();
    }

    void addChildren(List boxes) {
        for (Object box : boxes) addChild((NodeBox) box);
    }

    /** The subtree also occupies the band at the line's value, between its ends. */
    void setBounds(Range band) {
        layout.bands.add(new double[] {band.getValue(), band.getMin(), band.getMax()});
        layout.update();
    }

    /** Routes, frame and border lines follow what the subtree now holds. */
    void reset() {
        layout.update();
    }

    /** The placed subtree is transformed as a whole: its routes, frame and border lines follow what it now holds. */
    void transform() {
        layout.update();
    }

    /** Once the port constraints have chosen the connector's side: routes, frame and border lines follow it. */
    void updateConnector() {
        layout.update();
    }
}
