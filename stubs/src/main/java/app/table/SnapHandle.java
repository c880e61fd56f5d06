// Stand-in for the graph layout library's view graph as a layout sees it: a layout graph with a hierarchy and a
// box for each node; it hands out handles to those that hold on to it, and takes them back.
package app.table;

import app.graph.Node;
import app.layout.LayoutGraph;
import tree.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SnapHandle extends LayoutGraph {
    private final Map boxes = new HashMap();
    private final Set handles = new HashSet();

    public View getHierarchy() {
        return View.forGraph(this);
    }

    /** The box set for the node, or a plain one. */
    public NodeBox getNodeBox(Node node) {
        Object box = boxes.get(node);
        return box != null ? (NodeBox) box : new NodeBox(this, node);
    }

    public void setNodeBox(Node node, NodeBox box) {
        boxes.put(node, box);
    }

    /** A new handle on this graph. */
    public Object hold() {
        Object handle = new Object();
        handles.add(handle);
        return handle;
    }

    public boolean isHeld(Object handle) {
        return handles.contains(handle);
    }

    public void release(Object handle) {
        handles.remove(handle);
    }
}
