// Stand-in for the graph layout library's cursor over the node layouts of a view graph: its node realizers.
package app.table;

import app.base.ListCursor;
import app.base.ObjectList;
import app.graph.NodeCursor;
import app.layout.LayoutCursor;

public class GraphCursor implements LayoutCursor {
    private final ListCursor cursor;

    /** The filter is not used: every node's realizer is visited. */
    public GraphCursor(Graph2D graph, Object filter) {
        ObjectList layouts = new ObjectList();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) layouts.add(graph.getNodeRealizer(nc.node()));
        cursor = layouts.cursor();
    }

    public boolean ok() {
        return cursor.ok();
    }

    public void next() {
        cursor.next();
    }

    public void prev() {
        cursor.prev();
    }

    public void toFirst() {
        cursor.toFirst();
    }

    public void toLast() {
        cursor.toLast();
    }

    public Object current() {
        return cursor.current();
    }

    public int size() {
        return cursor.size();
    }
}
