// Stand-in for the graph layout library's sequence of the grid's rows.
package app.layout;

import app.algo.grid.Grid;

class FixedSlots extends SlotSeq {
    FixedSlots(Grid grid) {
        super(grid.getRows());
    }
}
