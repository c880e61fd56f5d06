// Stand-in for the graph layout library's record of the edge that an edge of a folder node stands for: its real
// source and target.
package tree.view;

import app.graph.Node;

class EdgeInfo {
    private final Node source;
    private final Node target;

    EdgeInfo(Node source, Node target) {
        this.source = source;
        this.target = target;
    }

    Node getSource() {
        return source;
    }

    Node getTarget() {
        return target;
    }
}
