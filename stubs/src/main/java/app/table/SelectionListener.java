// Stand-in for the graph layout library's selection listener of a view graph.
package app.table;

public interface SelectionListener {
    void onGraph2DSelectionEvent(SelectionEvent event);
}
