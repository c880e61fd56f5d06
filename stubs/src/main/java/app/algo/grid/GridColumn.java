// Stand-in for the graph layout library's grid column.
package app.algo.grid;

public class GridColumn extends GridSlot {
}
