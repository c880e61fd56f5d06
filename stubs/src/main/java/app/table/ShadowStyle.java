// Stand-in for the graph layout library's shadow style: one slot type of a realizer configuration.
package app.table;

public interface ShadowStyle {
}
