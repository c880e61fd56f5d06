// Stand-in for the graph layout library's order of table groups by where their group nodes are: by x when the
// groups share the rows, else by y.
package app.layout;

import app.table.NodeBox;
import app.table.SnapHandle;

import java.util.Comparator;

class ChildComparator implements Comparator {
    private final boolean forward;
    private final TreeModel model;
    private final SnapHandle handle;

    ChildComparator(boolean forward, TreeModel model, SnapHandle handle) {
        this.forward = forward;
        this.model = model;
        this.handle = handle;
    }

    public int compare(Object a, Object b) {
        NodeBox ba = NodeLookup.find(handle, model.getNode((LevelGroup) a));
        NodeBox bb = NodeLookup.find(handle, model.getNode((LevelGroup) b));
        return forward ? Double.compare(ba.getX(), bb.getX()) : Double.compare(ba.getY(), bb.getY());
    }
}
