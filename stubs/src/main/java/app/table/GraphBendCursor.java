// Stand-in for the graph layout library's cursor over every bend of a view graph, edge by edge.
package app.table;

import app.graph.EdgeCursor;

public class GraphBendCursor implements BendCursor {
    private final BendCursor bends;

    public GraphBendCursor(Graph2D graph) {
        BendList all = new BendList();
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            for (BendCursor bc = graph.getEdgeRealizer(ec.edge()).bends(); bc.ok(); bc.next()) all.add(bc.bend());
        }
        bends = all.bends();
    }

    public Bend bend() {
        return bends.bend();
    }

    public boolean ok() {
        return bends.ok();
    }

    public void next() {
        bends.next();
    }

    public void prev() {
        bends.prev();
    }

    public void toFirst() {
        bends.toFirst();
    }

    public void toLast() {
        bends.toLast();
    }

    public Object current() {
        return bends.current();
    }

    public int size() {
        return bends.size();
    }
}
