// Stand-in for the graph layout library's bend handler: one slot type of a router style.
package app.table;

public interface BendHandler {
}
