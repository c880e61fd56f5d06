// Stand-in for the graph layout library's table model of a view graph: its table group nodes and the top-level
// nodes outside of them.
package app.layout;

import app.graph.Node;
import app.graph.NodeCursor;
import app.table.NodeBox;
import app.table.SnapHandle;
import tree.view.View;

import java.util.ArrayList;
import java.util.List;

class TreeModel {
    private final List groups = new ArrayList();
    private final List looseNodes = new ArrayList();

    /** The model of the graph's group nodes that have table boxes, or null when it has none. */
    static TreeModel create(SnapHandle handle) {
        TreeModel model = new TreeModel();
        View view = handle.getHierarchy();
        for (NodeCursor nc = handle.nodes(); nc.ok(); nc.next()) {
            NodeBox box = handle.getNodeBox(nc.node());
            if (box instanceof LayoutNode && view.isGroupNode(nc.node())) model.groups.add(new LevelGroup(nc.node(), (LayoutNode) box));
        }
        for (NodeCursor nc = view.getChildren(null); nc.ok(); nc.next()) {
            if (!view.isGroupNode(nc.node())) model.looseNodes.add(nc.node());
        }
        return model.groups.isEmpty() ? null : model;
    }

    List getGroups() {
        return groups;
    }

    Node getNode(LevelGroup group) {
        return group.node;
    }

    List getLooseNodes() {
        return looseNodes;
    }
}
