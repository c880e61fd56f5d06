/*
 * Lays out a table group with two 60-high rows and two 100-wide columns, holding four 30-by-20
 * members placed one near each cell. The test checks that the layouter assigns each member the
 * matching grid row and column. After resetLayout, the cell data provider is gone, and the row
 * heights and column widths are still the values first given.
 */
package app.layout;

import app.algo.grid.Grid;
import app.algo.grid.GridCell;
import app.geom.Insets;
import app.graph.DataProvider;
import app.graph.Node;
import app.table.SnapHandle;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class TreeLayouterTest {
  @Test
  void theFourNodesOfATableGroupLandInItsRowsAndColumns() {
    SnapHandle handle = new SnapHandle();
    Node group = handle.createNode();
    handle.setSize(group, 200, 120);
    // The lists are kept in locals so their sizes can still be read after resetLayout.
    List rows = new ArrayList(List.of(new RowNode(new Insets(0, 0, 0, 0), 60), new RowNode(new Insets(0, 0, 0, 0), 60)));
    List columns = new ArrayList(List.of(new ColumnNode(new Insets(0, 0, 0, 0), 100), new ColumnNode(new Insets(0, 0, 0, 0), 100)));
    handle.setNodeBox(group, new LayoutNode(handle, group, new Insets(0, 0, 0, 0), rows, columns));
    Node[] members = new Node[4];
    for (int i = 0; i < 4; i++) {
      members[i] = handle.createNode();
      handle.setSize(members[i], 30, 20);
      // Member i sits at x = 20 + 100·(i mod 2) and y = 20 + 60·(i div 2). For example, member 3
      // sits at (120, 80), which is inside table row 1 and column 1.
      handle.setLocation(members[i], 20 + 100 * (i % 2), 20 + 60 * (i / 2));
      handle.getHierarchy().setParent(members[i], group);
    }
    TreeLayouter layouter = new TreeLayouter();
    layouter.layout(handle);
    Grid grid = (Grid) handle.getDataProvider(Grid.GRID_KEY).get(group);
    DataProvider cells = handle.getDataProvider(Grid.CELL_KEY);
    for (int i = 0; i < 4; i++) {
      GridCell cell = (GridCell) cells.get(members[i]);
      // Row and column 0 are the leading slots of the group's insets.
      assertSame(grid.getRow(1 + i / 2), cell.row);
      assertSame(grid.getColumn(1 + i % 2), cell.column);
    }
    layouter.resetLayout(handle);
    assertNull(handle.getDataProvider(Grid.CELL_KEY));
    assertEquals(60, ((RowNode) rows.get(1)).getHeight());
    assertEquals(100, ((ColumnNode) columns.get(0)).getWidth());
  }
}
