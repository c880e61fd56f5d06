// Stand-in for the graph layout library's bounds of a subtree's root node, with the node's margins.
package app.layout.node;

import app.layout.LayoutGraph;
import app.layout.NodeMargins;

class NodeBounds {
    private final LayoutGraph graph;
    private final NodeLayout layout;

    NodeBounds(LayoutGraph graph, NodeLayout layout) {
        this.graph = graph;
        this.layout = layout;
    }

    double getMinX() {
        return layout.offsetX;
    }

    double getMaxX() {
        return layout.offsetX + layout.nodeWidth;
    }

    double getMinY() {
        return layout.offsetY;
    }

    double getMaxY() {
        return layout.offsetY + layout.nodeHeight;
    }

    double getLeftMargin() {
        return NodeMargins.of(graph, layout.node).left;
    }
}
