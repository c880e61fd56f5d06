// Stand-in for the graph layout library's node cursor.
package app.graph;

import app.base.ListCursor;

public interface NodeCursor extends ListCursor {
    Node node();

    Node current();
}
