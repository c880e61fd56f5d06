// Stand-in for the graph layout library's measure of a group: the box around its members, widened by insets.
package app.layout.orthogonal;

import app.geom.Insets;
import app.graph.NodeCursor;
import app.graph.Node;
import app.graph.NodeList;
import app.layout.LayoutGraph;

import java.awt.geom.Rectangle2D;

class BoundsRouter implements BoundsProvider {
    private Insets insets = new Insets(0, 0, 0, 0);

    void attach(Insets insets) {
        this.insets = insets;
    }

    public Rectangle2D boundsOf(LayoutGraph graph, Node node, NodeList children) {
        Rectangle2D box = null;
        for (NodeCursor nc = children.nodes(); nc.ok(); nc.next()) {
            Node n = nc.node();
            Rectangle2D r = new Rectangle2D.Double(graph.getX(n), graph.getY(n), graph.getWidth(n), graph.getHeight(n));
            if (box == null) box = r; else box.add(r);
        }
        if (box == null) box = new Rectangle2D.Double(graph.getX(node), graph.getY(node), 0, 0);
        box.setFrame(box.getX() - insets.left, box.getY() - insets.top,
            box.getWidth() + insets.left + insets.right, box.getHeight() + insets.top + insets.bottom);
        return box;
    }
}
