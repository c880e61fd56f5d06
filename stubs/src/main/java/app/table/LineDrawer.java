// Stand-in for the graph layout library's helper that draws a line between two points.
package app.table;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

final class LineDrawer {
    private LineDrawer() {
    }

    static void drawLine(Graphics2D g, double x1, double y1, double x2, double y2) {
        g.draw(new Line2D.Double(x1, y1, x2, y2));
    }
}
