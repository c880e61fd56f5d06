// Stand-in for the graph layout library's label realizer factory: one slot type of a realizer configuration.
package app.table;

public interface LabelRealizerFactory {
}
