// Stand-in for the graph layout library's grid of rows and columns, and the keys under which a layout finds a grid
// and each node's cell.
package app.algo.grid;

import app.base.ObjectList;

public class Grid {
    public static final Object GRID_KEY = "Grid.GRID_KEY";
    public static final Object CELL_KEY = "Grid.CELL_KEY";

    private final ObjectList rows = new ObjectList();
    private final ObjectList columns = new ObjectList();

    public Grid(int rowCount, int columnCount) {
        for (int i = 0; i < rowCount; i++) addRow();
        for (int i = 0; i < columnCount; i++) addColumn();
    }

    public GridRow addRow() {
        GridRow row = new GridRow();
        rows.add(row);
        return row;
    }

    public GridColumn addColumn() {
        GridColumn column = new GridColumn();
        columns.add(column);
        return column;
    }

    public GridRow getRow(int i) {
        return (GridRow) at(rows, i);
    }

    public GridColumn getColumn(int i) {
        return (GridColumn) at(columns, i);
    }

    private static Object at(ObjectList list, int i) {
        java.util.Iterator it = list.iterator();
        for (int k = 0; k < i; k++) it.next();
        return it.next();
    }

    /** The rows, top first; the grid changes with this list. */
    public ObjectList getRows() {
        return rows;
    }

    public ObjectList getColumns() {
        return columns;
    }

    public GridCell createCell(GridRow row, GridColumn column) {
        return new GridCell(row, column, row, column);
    }

    public GridCell createCellSpan(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        return new GridCell(getRow(firstRow), getColumn(firstColumn), getRow(lastRow), getColumn(lastColumn));
    }
}
