// Stand-in for the graph layout library's bounds: one slot type of a router style.
package app.table;

public interface Bounds {
}
