// Stand-in for the graph library's receiver of lines to draw.
package X.graph;

import java.awt.geom.Line2D;

interface LineSink {
    void drawLine(Line2D line);
}
