// Stand-in for the graph layout library's listener to a view's events.
package b.graph;

public interface Listener {
}
