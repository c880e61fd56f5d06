// Stand-in for the graph layout library's base of node painters that paint a node only when it is visible.
package app.table;

import java.awt.Graphics2D;

public abstract class AbstractNodePainter implements NodeRealizer.Painter {
    public void paint(NodeRealizer realizer, Graphics2D g) {
        paintNodeIfVisible(realizer, g, false);
    }

    protected abstract void paintNodeIfVisible(NodeRealizer realizer, Graphics2D g, boolean sloppy);
}
