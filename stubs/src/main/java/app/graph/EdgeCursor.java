// Stand-in for the graph layout library's edge cursor.
package app.graph;

import app.base.ListCursor;

public interface EdgeCursor extends ListCursor {
    Edge edge();

    Edge current();
}
