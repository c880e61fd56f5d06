// Stand-in for the graph layout library's router: one slot type of a router style.
package app.table;

public interface Router {
}
