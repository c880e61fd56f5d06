// Stand-in for the graph layout library's text style: one slot type of a realizer configuration.
package app.table;

public interface TextStyle2 {
}
