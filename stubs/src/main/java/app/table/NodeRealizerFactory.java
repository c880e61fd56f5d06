// Stand-in for the graph layout library's node realizer factory: one slot type of a realizer configuration.
package app.table;

public interface NodeRealizerFactory {
}
