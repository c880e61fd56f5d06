package com.intellij.database;

import com.intellij.database.datagrid.DataGrid;
import com.intellij.openapi.actionSystem.DataKey;

/**
 * The data that the database tool's components give the actions invoked in them.
 */
public final class DatabaseDataKeys {
  public static final DataKey<DataGrid> DATA_GRID_KEY = DataKey.create("DATA_GRID_KEY");

  private DatabaseDataKeys() {
  }
}
