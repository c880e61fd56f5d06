package com.intellij.database.console;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;

/**
 * What the database tool knows of the JDBC drivers it runs.
 */
public final class JdbcEngine {
  private JdbcEngine() {
  }

  /**
   * Whether the data source connects through the jTDS driver, whose URLs start with "jdbc:jtds:".
   */
  public static boolean isJTds(@NotNull LocalDataSource dataSource) {
    return StringUtil.notNullize(dataSource.getUrl()).startsWith("jdbc:jtds:");
  }
}
