// Stand-in for the graph layout library's grid cell: the rows and columns it spans.
package app.algo.grid;

public class GridCell {
    public final GridRow row;
    public final GridColumn column;
    public final GridRow lastRow;
    public final GridColumn lastColumn;

    GridCell(GridRow row, GridColumn column, GridRow lastRow, GridColumn lastColumn) {
        this.row = row;
        this.column = column;
        this.lastRow = lastRow;
        this.lastColumn = lastColumn;
    }
}
