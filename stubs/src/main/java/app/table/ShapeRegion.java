// Stand-in for the graph layout library's painted bracket of a snap line at a node's box.
package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

class ShapeRegion implements Paintable {
    private final BracketShape shape;
    private final Rectangle2D rect;

    ShapeRegion(BracketShape shape, Rectangle2D rect) {
        this.shape = shape;
        this.rect = rect;
    }

    public void paint(Graphics2D g) {
        shape.drawBrackets(g, rect);
    }

    public Rectangle getBounds() {
        return shape.computeBounds(rect);
    }
}
