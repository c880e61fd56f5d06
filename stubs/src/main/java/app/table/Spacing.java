// Stand-in for the graph layout library's spacing: one slot type of a router style.
package app.table;

public interface Spacing {
}
