// Stand-in for the graph library's overlay of a view: painted over the graph, with its bounds and a hit test.
package X.graph;

import java.awt.Graphics2D;
import java.awt.Rectangle;

interface Overlay {
    void paint(Graphics2D g);

    boolean containsPoint(double x, double y);

    Rectangle getBounds();
}
