/*
 * Converts between the column descriptor lists held by Cassandra indexes and keys and plain lists
 * of column names, in both directions. Each getter walks getColumns_2 in order and copies the
 * names into a new list. Each setter builds a fresh descriptor per name and replaces the whole
 * column list in one setColumns call.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.dialects.base.GeneratedModelUtil;
import com.intellij.database.model.properties.CassIndexColumn;
import com.intellij.database.model.properties.CassKeyColumn;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CassGeneratedModelUtil extends GeneratedModelUtil {
  public static @NotNull List<String> getColNames(@NotNull CassIndex index) {
    List<String> colNames = new ArrayList<>();
    for (CassIndexColumn column : index.getColumns_2()) {
      colNames.add(column.getName());
    }
    return colNames;
  }

  public static void setColNames(@NotNull CassIndex index, @NotNull List<String> colNames) {
    List<CassIndexColumn> cassIndexColumns = new ArrayList<>();
    for (String colName : colNames) {
      // Only the name is kept and the second constructor argument is passed as null, so a
      // get-then-set round trip does not carry that second value over.
      cassIndexColumns.add(new CassIndexColumn(colName, null));
    }
    index.setColumns(cassIndexColumns);
  }

  public static void setColNames(@NotNull CassKey key, @NotNull List<String> colNames) {
    List<CassKeyColumn> colDescriptors = new ArrayList<>();
    for (String colName : colNames) {
      colDescriptors.add(new CassKeyColumn(colName, null));
    }
    key.setColumns(colDescriptors);
  }

  public static @NotNull List<String> getColNames(@NotNull CassKey key) {
    List<String> colNames = new ArrayList<>();
    for (CassKeyColumn column : key.getColumns_2()) {
      colNames.add(column.getName());
    }
    return colNames;
  }

}
