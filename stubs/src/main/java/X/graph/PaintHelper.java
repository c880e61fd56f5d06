// Stand-in for the graph library's drop shadow painter: a translucent box of its colour, moved by its offset,
// behind a node.
package X.graph;

import app.table.NodeRealizer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;

class PaintHelper {
    static final Color DEFAULT_COLOR = new Color(0, 0, 0, 64);

    private Color color = DEFAULT_COLOR;
    private double offset;

    /** A shadow is painted for a visible node when asked for. */
    static boolean canPaint(NodeRealizer realizer, Graphics2D g, boolean wanted) {
        return wanted && realizer.isVisible();
    }

    void setColor(Color color) {
        this.color = color;
    }

    void setOffset(double offset) {
        this.offset = offset;
    }

    void paint(Graphics2D g, double x, double y, double width, double height) {
        Color old = g.getColor();
        g.setColor(color);
        g.fill(new RoundRectangle2D.Double(x + offset, y + offset, width, height, offset, offset));
        g.setColor(old);
    }
}
