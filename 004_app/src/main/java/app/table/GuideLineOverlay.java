/*
 * Paints a vertical guide line at the tracked mouse x, running between the tracked y and a second
 * fixed y, with a marker at the tracked point. Its bounds enclose the whole line.
 */
package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;

import app.geom.Point;

class GuideLineOverlay implements Paintable {

    private final Point newMouseCoordinates;
    private final MouseTracker mouseTracker;

    GuideLineOverlay(MouseTracker mouseTracker, Point newMouseCoordinates) {
        this.mouseTracker = mouseTracker;
        this.newMouseCoordinates = newMouseCoordinates;
    }

    @Override
    public void paint(Graphics2D g) {
        double y1 = Math.min(mouseTracker.getMouseCoordinates().y, newMouseCoordinates.y);
        double y2 = Math.max(mouseTracker.getMouseCoordinates().y, newMouseCoordinates.y);
        // The line extends 60 units past both ends, whichever of the two points is higher.
        Shape line = new Line2D.Double(mouseTracker.getMouseCoordinates().x, y1 - 60,
                mouseTracker.getMouseCoordinates().x, y2 + 60);
        g.draw(line);

        BaseEdge.paintMarker(g, mouseTracker.getMouseCoordinates().x, mouseTracker.getMouseCoordinates().y);
    }

    @Override
    public Rectangle getBounds() {
        double y1 = Math.min(mouseTracker.getMouseCoordinates().y, newMouseCoordinates.y);
        double y2 = Math.max(mouseTracker.getMouseCoordinates().y, newMouseCoordinates.y);
        int gap = 10;
        // Twenty wide around x, and the height adds 140 for the two 60 extensions plus a 10 gap at
        // each end: y values 100 and 200 give top 30 and height 240.
        return new Rectangle((int) (mouseTracker.getMouseCoordinates().x - gap),
                (int) (y1 - 60 - gap),
                gap * 2,
                (int) (y2 - y1 + 140));
    }
}
