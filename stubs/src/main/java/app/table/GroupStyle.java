// Stand-in for the graph layout library's group style: one slot type of a realizer configuration.
package app.table;

public interface GroupStyle {
}
