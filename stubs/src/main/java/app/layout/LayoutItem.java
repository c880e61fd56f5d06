// Stand-in for the graph layout library's layout item: a node or edge being laid out; only its identity is used here.
package app.layout;

public interface LayoutItem {
}
