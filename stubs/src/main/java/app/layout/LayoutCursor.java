// Stand-in for the graph layout library's cursor over the node layouts of a layout graph.
package app.layout;

import app.base.ListCursor;

public interface LayoutCursor extends ListCursor {
}
