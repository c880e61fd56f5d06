// Stand-in for the graph layout library's port style: one slot type of a router style.
package app.table;

public interface PortStyle2 {
}
