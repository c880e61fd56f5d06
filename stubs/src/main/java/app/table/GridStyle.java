// Stand-in for the graph layout library's grid style: one slot type of a router style.
package app.table;

public interface GridStyle {
}
