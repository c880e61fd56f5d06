// Stand-in for the graph layout library's listener to the views of a graph.
package app.table;

public interface ViewListener {
}
