// Stand-in for the graph layout library's edge list.
package app.graph;

import app.base.ListCursor;
import app.base.ObjectList;

public class EdgeList extends ObjectList {
    public EdgeList() {
    }

    public EdgeList(Edge edge) {
        add(edge);
    }

    public EdgeList(ListCursor cursor) {
        super(cursor);
    }

    public Edge popEdge() {
        return (Edge) popFirst();
    }

    /** Removes the cursor's edge; the cursor stays on the removed cell, so next() goes on behind it. */
    public void removeAt(EdgeCursor cursor) {
        removeCell(((Cursor) cursor).cell());
    }

    public EdgeCursor edges() {
        return new Cursor();
    }

    public EdgeCursor edgeCursor() {
        return new Cursor();
    }

    public EdgeCursor cursor() {
        return new Cursor();
    }

    private class Cursor extends CellCursor implements EdgeCursor {
        public Edge edge() {
            return (Edge) super.current();
        }

        public Edge current() {
            return edge();
        }

        app.base.ListCell cell() {
            return cell;
        }
    }
}
