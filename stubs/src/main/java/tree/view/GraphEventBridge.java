// Stand-in for the graph layout library's bridge from a view's graphs to its tree selection: a node selected or
// unselected in a graph is selected or unselected in the tree, and paths to removed nodes leave the tree selection.
package tree.view;

import app.graph.Node;
import app.graph.StructureEvent;
import app.graph.StructureListener;
import app.table.Graph2D;
import app.table.SelectionEvent;
import app.table.SelectionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import javax.swing.tree.TreePath;

class GraphEventBridge implements StructureListener, SelectionListener {
    private static final Map BRIDGES = Collections.synchronizedMap(new WeakHashMap());

    private final GraphSelectionModel owner;

    GraphEventBridge(GraphSelectionModel owner) {
        this.owner = owner;
        BRIDGES.put(owner, this);
    }

    /** The bridge of the selection model. */
    static GraphEventBridge of(GraphSelectionModel owner) {
        return (GraphEventBridge) BRIDGES.get(owner);
    }

    public void onGraphEvent(StructureEvent event) {
        if (event.getType() != 2 && event.getType() != 13) return;
        TreePath[] selected = owner.getSelectionPaths();
        if (selected == null) return;
        List paths = new ArrayList(Arrays.asList(selected));
        owner.prunePaths(paths);
        if (paths.size() != selected.length) update(() -> owner.setSelectionPaths((TreePath[]) paths.toArray(new TreePath[0])));
    }

    public void onGraph2DSelectionEvent(SelectionEvent event) {
        if (!(event.getSubject() instanceof Node)) return;
        Node node = (Node) event.getSubject();
        Graph2D graph = event.getGraph2D();
        TreePath path = pathOf(node);
        if (graph.isNodeSelected(node)) update(() -> owner.addSelectionPath(path));
        else update(() -> owner.removeSelectionPath(path));
    }

    /** The path from the root graph through the node's group nodes to the node. */
    private TreePath pathOf(Node node) {
        List path = new ArrayList();
        for (Node n = node; n != null; n = owner.graph.getParent(n)) path.add(0, n);
        path.add(0, owner.graph.getRootGraph());
        return new TreePath(path.toArray());
    }

    private void update(Runnable change) {
        boolean ignoring = owner.getIgnoreEvents();
        owner.setIgnoreEvents(true);
        try {
            change.run();
        } finally {
            owner.setIgnoreEvents(ignoring);
        }
    }
}
