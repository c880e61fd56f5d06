// Stand-in for the graph layout library's grid row.
package app.algo.grid;

public class GridRow extends GridSlot {
}
