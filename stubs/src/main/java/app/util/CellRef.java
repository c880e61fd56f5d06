// Stand-in for the graph layout library's reference to the cell a snap segment points at.
package app.util;

public interface CellRef {
}
