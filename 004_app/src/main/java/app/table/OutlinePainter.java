/*
 * Exposes the inherited paintTo as paintOutline, drawing onto the given graphics.
 */
package app.table;

import java.awt.Graphics2D;

class OutlinePainter extends BasePainter
{
    void paintOutline( Graphics2D g )
    {
        paintTo( g );
    }
}
