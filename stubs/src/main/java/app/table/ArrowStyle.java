// Stand-in for the graph layout library's arrow style: one slot type of a realizer configuration.
package app.table;

public interface ArrowStyle {
}
