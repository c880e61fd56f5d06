/*
 * Paints a straight segment through the anchor point, extended 10 units past both start and end,
 * and then draws a cap at the point.
 */
package app.table;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

class EndCap extends BaseEdge
{
    private static final double endInset = 10D;

    EndCap( byte side, app.geom.Point point, double start, double end )
    {
        // Orientation is fixed at 16 and no comparator is passed to the base edge.
        super( side, (byte)16, point, start, end, null, 0.5D );
    }

    public void paint( Graphics2D g )
    {
        app.geom.Point point = getPoint();
        double x = point.x;
        double y = point.y;
        double start = getStart();
        double end = getEnd();
        Line2D.Double line;
        // Orientation 1 draws vertically at the point's x; otherwise the line is horizontal at its
        // y. For example, start 20 and end 50 give a line from 10 to 60.
        if( getOrientation() == 1 )
        {
            line = new Line2D.Double( x, start - endInset, x, end + endInset );
            if( !NodeBox.enabled )
            {
                g.draw( line );
                drawCap( g, x, y );
                return;
            }
        }
        line = new Line2D.Double( start - endInset, y, end + endInset, y );
        g.draw( line );
        drawCap( g, x, y );
    }
}
