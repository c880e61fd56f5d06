/*
 * Bracket-style shape that adds an outer line coordinate to the base shape's two lines, computes
 * padded repaint bounds and draws the bracket strokes. With orientation 0, the line values are y
 * coordinates and strokes run along x; any other orientation swaps the axes. Side picks which edge
 * of the reference rectangle serves as the last line. Side 1 uses its top edge when orientation is
 * 0, side 4 uses its left edge otherwise, and any other side uses the far edge.
 */
package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

class BracketShape extends BaseShape
{
    /**
     * Coordinate of a further parallel line, on the same axis as firstLine and secondLine.
     */
    private final double outerLine;

    public BracketShape( byte side, byte orientation, app.geom.Point point, double start, double end, Object comparator, double firstLine, double secondLine, double thickness, double outerLine )
    {
        super( side, orientation, point, start, end, comparator,  firstLine, secondLine, thickness );
        this.outerLine = outerLine;
    }

    /**
     * Painting is delegated to a ShapeRegion that wraps this shape and the rectangle.
     */
    public Paintable createShape( Rectangle2D rect )
    {
        return new ShapeRegion( this, rect );
    }

    public Rectangle computeBounds( Rectangle2D rect )
    {
        double left;
        double top;
        double right;
        double bottom;
        if( getOrientation() == 0 )
        {
            // The span begins 8 units before the smaller of the rectangle's x and the start, and
            // ends at the larger of that x and the point's x.
            left = Math.min( rect.getX(), getStart() ) - 8D;
            right = Math.max( rect.getX(), getPoint().x );
            bottom = getSide() != 1 ? rect.getY() + rect.getHeight() : rect.getY();
            Rectangle2D.Double rect2dDouble = new Rectangle2D.Double( Math.min( left, right ), Math.min( Math.min( outerLine, bottom ), Math.min( firstLine, secondLine ) ), Math.abs( right - left ), 0.0D );
            rect2dDouble.height = Math.max( Math.max( outerLine, bottom ), Math.max( firstLine, secondLine ) ) - rect2dDouble.y;
            Rectangle rectangle = rect2dDouble.getBounds();
            // The integer bounds grow by 20 on every side, leaving margin for strokes and caps.
            rectangle.grow( 20, 20 );
            return rectangle;
        } else
        {
            right = getSide() != 4 ? rect.getX() + rect.getWidth() : rect.getX();
            top = Math.min( rect.getY(), getStart() ) - 8D;
            bottom = Math.max( rect.getY(), getPoint().y );
            // Mirrors the orientation 0 case with x and y swapped; the width is filled in
            // afterwards from the largest coordinate.
            Rectangle2D.Double rect2dDouble1 = new Rectangle2D.Double( Math.min( Math.min( outerLine, right ), Math.min( firstLine, secondLine ) ), Math.min( top, bottom ), 0.0D, Math.abs( bottom - top ) );
            rect2dDouble1.width = Math.max( Math.max( outerLine, right ), Math.max( firstLine, secondLine ) ) - rect2dDouble1.x;
            Rectangle rectangle1 = rect2dDouble1.getBounds();
            rectangle1.grow( 20, 20 );
            return rectangle1;
        }
    }

    public void drawBrackets( Graphics2D g, Rectangle2D rect )
    {
        boolean main = NodeBox.enabled;
        double start;
        double end;
        double outer;
        if( getOrientation() == 0 )
        {
            start = Math.min( rect.getX(), getStart() ) - 8D;
            end = Math.max( rect.getX(), getPoint().x );
            outer = getSide() != 1 ? rect.getY() + rect.getHeight() : rect.getY();
            if( main )
            {
                start = Math.min( rect.getY(), getStart() ) - 8D;
                end = Math.max( rect.getY(), getPoint().y );
                outer = getSide() != 4 ? rect.getX() + rect.getWidth() : rect.getX();
            }
        } else
        {
            start = Math.min( rect.getY(), getStart() ) - 8D;
            end = Math.max( rect.getY(), getPoint().y );
            outer = getSide() != 4 ? rect.getX() + rect.getWidth() : rect.getX();
        }
        // Draws the four parallel lines across the span, then uses LineDrawer to join firstLine to
        // secondLine and outerLine to the rectangle edge at the span start.
        if( getOrientation() == 0 )
        {
            g.draw( new Line2D.Double( start, firstLine, end, firstLine ) );
            g.draw( new Line2D.Double( start, secondLine, end, secondLine ) );
            g.draw( new Line2D.Double( start, outerLine, end, outerLine ) );
            g.draw( new Line2D.Double( start, outer, end, outer ) );
            LineDrawer.drawLine( g, start, firstLine, start, secondLine );
            LineDrawer.drawLine( g, start, outerLine, start, outer );
            if( !main )
                return;
        }
        // Vertical counterpart: the line values are x positions and the strokes run along y.
        g.draw( new Line2D.Double( firstLine, start, firstLine, end ) );
        g.draw( new Line2D.Double( secondLine, start, secondLine, end ) );
        g.draw( new Line2D.Double( outerLine, start, outerLine, end ) );
        g.draw( new Line2D.Double( outer, start, outer, end ) );
        LineDrawer.drawLine( g, firstLine, start, secondLine, start );
        LineDrawer.drawLine( g, outerLine, start, outer, start );
    }
}
