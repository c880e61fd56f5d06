/*
 * Strokes each line it receives onto one Graphics2D, using whatever stroke and color that graphics
 * currently holds.
 */
package X.graph;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * Draws each received line into a Graphics2D.
 */

class LineDrawer implements LineSink {

    private final Graphics2D graphics;
    private final LineHost host;

     LineDrawer(LineHost host, Graphics2D graphics) {
        this.host = host;
        this.graphics = graphics;
     }
    
    public void drawLine(Line2D line) {
        graphics.draw(line);
    }
 
}
