// Stand-in for the graph layout library's color settings: one slot type of a realizer configuration.
package app.table;

public interface ColorSettings {
}
