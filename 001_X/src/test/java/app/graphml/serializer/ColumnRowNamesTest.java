/*
 * Checks that ColumnRowNames numbers columns and rows in separate sequences, in the order nodes
 * are first named.
 */
package app.graphml.serializer;

import app.geom.Insets;
import app.layout.ColumnNode;
import app.layout.RowNode;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ColumnRowNamesTest {
  @Test
  void columnsAndRowsAreNumberedApartInTheOrderTheyAreFirstNamed() {
    Insets none = new Insets(0, 0, 0, 0);
    ColumnNode first = new ColumnNode(none, 10), second = new ColumnNode(none, 10);
    RowNode row = new RowNode(none, 10);
    ColumnRowNames names = new ColumnRowNames();
    assertEquals("column_0", names.columnName(first));
    assertEquals("row_0", names.rowName(row));
    assertEquals("column_1", names.columnName(second));
    // Asking again for the first column gives back its earlier name, not column_2.
    assertEquals("column_0", names.columnName(first));
  }
}
