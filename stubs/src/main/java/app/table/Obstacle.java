// Stand-in for the graph layout library's obstacle: one slot type of a router style.
package app.table;

public interface Obstacle {
}
