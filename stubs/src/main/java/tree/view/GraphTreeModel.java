// Stand-in for the graph layout library's tree model of a hierarchy: the root graph, its top-level nodes, and
// under each group node its members; editing a node's value in a view graph sets its label.
package tree.view;

import app.graph.Node;
import app.graph.NodeCursor;
import app.table.Graph2D;

import java.util.ArrayList;
import java.util.List;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

class GraphTreeModel implements TreeModel {
    private final View view;
    private final List listeners = new ArrayList();

    GraphTreeModel(View view) {
        this.view = view;
    }

    private List children(Object parent) {
        List children = new ArrayList();
        if (parent == view.getRootGraph() || parent instanceof Node) {
            for (NodeCursor nc = view.getChildren(parent instanceof Node ? (Node) parent : null); nc.ok(); nc.next()) {
                children.add(nc.node());
            }
        }
        return children;
    }

    public Object getRoot() {
        return view.getRootGraph();
    }

    public Object getChild(Object parent, int index) {
        return children(parent).get(index);
    }

    public int getChildCount(Object parent) {
        return children(parent).size();
    }

    public boolean isLeaf(Object node) {
        return node != view.getRootGraph() && !view.isGroupNode((Node) node);
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
        Object last = path.getLastPathComponent();
        if (last instanceof Node && view.getRootGraph() instanceof Graph2D) {
            ((Graph2D) view.getRootGraph()).setNodeLabel((Node) last, String.valueOf(newValue));
        }
    }

    public int getIndexOfChild(Object parent, Object child) {
        return children(parent).indexOf(child);
    }

    public void addTreeModelListener(TreeModelListener l) {
        listeners.add(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(l);
    }

    /** Lets go of the tree's listeners. */
    void dispose() {
        listeners.clear();
    }
}
