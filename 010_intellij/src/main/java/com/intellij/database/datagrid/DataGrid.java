package com.intellij.database.datagrid;

import com.intellij.database.psi.DbDataSource;

import org.jetbrains.annotations.NotNull;

/**
 * A grid that shows the rows a query gives on a data source.
 */
public interface DataGrid {
  /**
   * Whether the grid has loaded its rows.
   */
  boolean isReady();

  boolean isEmpty();

  @NotNull DbDataSource getDataSource();

  /**
   * The query whose rows the grid shows.
   */
  @NotNull String getQuery();
}
