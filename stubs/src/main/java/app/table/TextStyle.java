// Stand-in for the graph layout library's text style: one slot type of a router style.
package app.table;

public interface TextStyle {
}
