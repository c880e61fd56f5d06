// Stand-in for the graph layout library's path calculator: one slot type of a router style.
package app.table;

public interface PathCalculator {
}
