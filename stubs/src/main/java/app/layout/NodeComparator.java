// Stand-in for the graph layout library's order of a table group's nodes by the x of their centers.
package app.layout;

import app.graph.Node;
import app.table.NodeBox;
import app.table.SnapHandle;

import java.util.Comparator;

class NodeComparator implements Comparator {
    private final TreeLayouter layouter;
    private final SnapHandle handle;

    NodeComparator(TreeLayouter layouter, SnapHandle handle) {
        this.layouter = layouter;
        this.handle = handle;
    }

    public int compare(Object a, Object b) {
        NodeBox ba = TreeLayouter.lookupNode(handle, (Node) a), bb = TreeLayouter.lookupNode(handle, (Node) b);
        return Double.compare(ba.getX() + ba.getWidth() / 2, bb.getX() + bb.getWidth() / 2);
    }
}
