// Stand-in for the graph layout library's view graph as a layout sees it: a layout graph with a hierarchy and a
// box for each node.
package app.table;

import app.graph.Node;
import app.layout.LayoutGraph;
import tree.view.View;

import java.util.HashMap;
import java.util.Map;

public class SnapHandle extends LayoutGraph {
    private final Map boxes = new HashMap();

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
}
