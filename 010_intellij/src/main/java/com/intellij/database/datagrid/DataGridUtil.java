package com.intellij.database.datagrid;

import com.intellij.database.Dbms;
import com.intellij.database.util.DbImplUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers over data grids.
 */
public final class DataGridUtil {
  private DataGridUtil() {
  }

  /**
   * The system of the grid's data source.
   */
  public static @NotNull Dbms getDbms(@NotNull DataGrid grid) {
    return DbImplUtil.getDbms(grid.getDataSource());
  }
}
