// Stand-in for the graph layout library's layout settings: one slot type of a realizer configuration.
package app.table;

public interface LayoutSettings {
}
