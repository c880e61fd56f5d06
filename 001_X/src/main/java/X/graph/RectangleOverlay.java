package X.graph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Simple implementation of the Overlay interface
 * which draws a translucent grey rectangle.
 */
class RectangleOverlay implements Overlay {

    private Rectangle2D.Double rect = new Rectangle2D.Double();
    /**
     * Grey at alpha 100 of 255, so content beneath stays visible.
     */
    private Color overlayColor = new Color(100, 100, 100, 100);

    private RectangleOverlay() {}

    /**
     * Sets the visual representation of the RectangleOverlay.
     *
     * @param x          an x coordinate for the rectangle to be drawn
     * @param y          a y coordinate for the rectangle to be drawn
     * @param width      the width of the rectangle to be drawn
     * @param height     the height of the rectangle to be drawn
     */
    public void setRect(double x, double y, double width, double height) {
        // Mutates the same instance that getRect returns, so holders of that instance see the
        // change.
        rect.setRect(x, y, width, height);
    }

    public void paint(Graphics2D g2d) {
        Color oldColor = g2d.getColor();
        g2d.setColor(overlayColor);

        /* just draw the rectangle using '.fill(Shape)' */
        g2d.fill(rect);

        // Restores the caller's colour after filling.
        g2d.setColor(oldColor);
    }

    public boolean containsPoint(double x, double y) {
        return rect.contains(x, y);
    }

    public Rectangle getBounds() {
        // Integer rectangle that fully encloses the fractional one.
        return rect.getBounds();
    }

    RectangleOverlay(OverlayAccess access) {
        // The access argument is not used.
        this();
    }

    static Rectangle2D.Double getRect(RectangleOverlay overlay) {
        return overlay.rect;
    }

}
