/*
 * Hands out stable generated names for layout columns and rows, one HashMap per kind: each object
 * gets the next number the first time it is asked for, and the stored name after that.
 */
package app.graphml.serializer;

import app.layout.ColumnNode;
import app.layout.RowNode;

import java.util.HashMap;
import java.util.Map;

final class ColumnRowNames {

  final Map columnNames;
  final Map rowNames;

  ColumnRowNames(){
    columnNames = new HashMap();
    rowNames = new HashMap();
  }

  String columnName(ColumnNode column) {
    String colName = (String) columnNames.get(column);
    if (colName == null) {
      // The size is read before the put, so the first column gets column_0 and the second gets
      // column_1.
      colName = new StringBuffer()
          .append("column_")
          .append(Integer.toString(columnNames.size()))
          .toString();
      columnNames.put(column, colName);
    }
    return colName;
  }

  String rowName(RowNode row) {
    String rowName = (String) rowNames.get(row);
    if (rowName == null) {
      rowName = new StringBuffer()
          .append("row_")
          .append(Integer.toString(rowNames.size()))
          .toString();
      rowNames.put(row, rowName);
    }
    return rowName;
  }

}
