// Stand-in for the host IDE's table row: the values a row editor gives for each column.
package com.intellij.util.ui.table;

public interface JBTableRow {
  Object getValueAt(int column);
}
