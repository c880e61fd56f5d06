/*
 * A translucent grey rectangle that can be resized, painted and hit-tested. Painting restores the
 * previous graphics colour, so later drawing by callers keeps its own colour.
 */
package app.table;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

class HighlightRegion implements Paintable
{

    private Rectangle2D.Double bounds;
    private Color fillColor;

    /**
     * Only code inside this class can create one; the fill is grey with alpha 100 of 255.
     */
    private HighlightRegion()
    {
        bounds = new Rectangle2D.Double();
        fillColor = new Color( 100, 100, 100, 100 );
    }

    public void setRect( double x, double y, double width, double height )
    {
        bounds.setRect( x, y, width, height );
    }

    public void paint( Graphics2D g )
    {
        Color color = g.getColor();
        g.setColor( fillColor );
        g.fill( bounds );
        g.setColor( color );
    }

    public boolean contains( double x, double y )
    {
        return bounds.contains( x, y );
    }

    /**
     * Rounds outward to the smallest integer Rectangle that encloses the double bounds.
     */
    public Rectangle getBounds()
    {
        return bounds.getBounds();
    }

    /**
     * Hands out the live rectangle, so any change the caller makes moves or resizes the region
     * directly.
     */
    static Rectangle2D.Double boundsOf( HighlightRegion region )
    {
        return region.bounds;
    }
}
