// Stand-in for the graph layout library's edge label model: one slot type of a realizer configuration.
package app.table;

public interface EdgeLabelModel {
}
