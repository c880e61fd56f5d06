// Stand-in for the graph layout library's node label model: one slot type of a realizer configuration.
package app.table.model;

public interface NodeLabelModel {
}
