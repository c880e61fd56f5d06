// Stand-in for the graph layout library's sequence of the grid's columns.
package app.layout;

import app.algo.grid.Grid;

class GridSlots extends SlotSeq {
    GridSlots(Grid grid) {
        super(grid.getColumns());
    }
}
