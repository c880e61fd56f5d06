// Stand-in for the graph layout library's node list.
package app.graph;

import app.base.ListCursor;
import app.base.ObjectList;

import java.util.Collection;

public class NodeList extends ObjectList {
    public NodeList() {
    }

    public NodeList(Node node) {
        add(node);
    }

    public NodeList(Node[] nodes) {
        super(nodes);
    }

    public NodeList(Collection nodes) {
        super(nodes);
    }

    public NodeList(ListCursor cursor) {
        super(cursor);
    }

    public Node popNode() {
        return (Node) popFirst();
    }

    public NodeCursor nodes() {
        return new Cursor();
    }

    public NodeCursor nodeCursor() {
        return new Cursor();
    }

    public NodeCursor cursor() {
        return new Cursor();
    }

    private class Cursor extends CellCursor implements NodeCursor {
        public Node node() {
            return (Node) super.current();
        }

        public Node current() {
            return node();
        }
    }
}
