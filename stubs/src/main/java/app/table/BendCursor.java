// Stand-in for the graph layout library's bend cursor.
package app.table;

import app.base.ListCursor;

public interface BendCursor extends ListCursor {
    Bend bend();
}
