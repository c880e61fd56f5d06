// Stand-in for the graph layout library's route options: one slot type of a router style.
package app.table;

public interface RouteOptions {
}
