// Stand-in for the graph layout library's sweep registry: the edges whose handles are out, each in its own cell.
package app.sweep;

import app.base.ListCell;
import app.base.ObjectList;
import app.graph.Edge;

class SweepRegistry {
    private final ObjectList active = new ObjectList();

    ListCell acquire(Edge edge) {
        return active.addLast(edge);
    }

    void release(ListCell entry) {
        active.removeCell(entry);
    }
}
