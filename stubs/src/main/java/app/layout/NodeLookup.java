// Stand-in for the graph layout library's lookup of a node's box in a view graph.
package app.layout;

import app.graph.Node;
import app.table.NodeBox;
import app.table.SnapHandle;

final class NodeLookup {
    private NodeLookup() {
    }

    static NodeBox find(SnapHandle handle, Node node) {
        return handle.getNodeBox(node);
    }
}
