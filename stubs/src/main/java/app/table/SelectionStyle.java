// Stand-in for the graph layout library's selection style: one slot type of a realizer configuration.
package app.table;

public interface SelectionStyle {
}
