// Stand-in for the graph layout library's order of a table group's nodes by the y of their centers.
package app.layout;

import app.graph.Node;
import app.table.NodeBox;
import app.table.SnapHandle;

import java.util.Comparator;

class LeafComparator implements Comparator {
    private final TreeLayouter layouter;
    private final SnapHandle handle;

    LeafComparator(TreeLayouter layouter, SnapHandle handle) {
        this.layouter = layouter;
        this.handle = handle;
    }

    public int compare(Object a, Object b) {
        NodeBox ba = TreeLayouter.lookupNode(handle, (Node) a), bb = TreeLayouter.lookupNode(handle, (Node) b);
        return Double.compare(ba.getY() + ba.getHeight() / 2, bb.getY() + bb.getHeight() / 2);
    }
}
