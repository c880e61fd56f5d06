// Stand-in for the graph layout library's cell renderer of a hierarchy tree: a node of a view graph shows its label.
package tree.view;

import app.graph.Node;
import app.table.Graph2D;

import java.awt.Component;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class GraphTreeCellRenderer extends DefaultTreeCellRenderer {
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        if (value instanceof Node && ((Node) value).getGraph() instanceof Graph2D) {
            value = ((Graph2D) ((Node) value).getGraph()).getNodeLabel((Node) value);
        }
        return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }
}
