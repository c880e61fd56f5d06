// Stand-in for the graph layout library's property listener of a view graph.
package app.table;

public interface GraphListener {
    void onGraph2DEvent(GraphEvent event);
}
