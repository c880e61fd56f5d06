package com.intellij.database.util;

import com.intellij.database.Dbms;
import com.intellij.database.console.JdbcConsole;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.containers.JBTreeTraverser;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers that run queries over a database connection and escape values spliced into SQL text.
 */
public final class DbImplUtil {
  private static final Logger LOG = Logger.getInstance(DbImplUtil.class);

  private DbImplUtil() {
  }

  /**
   * Whether an open connection of the system can be made read-only on the server: PostgreSQL's can.
   */
  public static boolean supportsReadOnlyChangeOnTheFly(@NotNull Dbms dbms) {
    return dbms.isPostgres();
  }

  /**
   * Sets the connection's read-only mode; a driver that refuses leaves it as it was, with a warning in the log.
   * PostgreSQL's driver makes only the transactions it begins read-only, so in auto-commit mode the session's default
   * is set too.
   */
  public static void tryToSetReadOnly(@NotNull RemoteConnection connection, boolean readOnly, @NotNull Dbms dbms) {
    try {
      connection.setReadOnly(readOnly);
      Connection jdbc = connection.getJdbcConnection();
      if (dbms.isPostgres() && jdbc.getAutoCommit()) {
        try (Statement statement = jdbc.createStatement()) {
          statement.execute("SET SESSION CHARACTERISTICS AS TRANSACTION " + (readOnly ? "READ ONLY" : "READ WRITE"));
        }
      }
    }
    catch (Exception e) {
      LOG.warn("Can't set read-only mode " + readOnly + " on " + dbms.getName() + ": " + e.getMessage());
    }
  }

  /**
   * Whether objects of the kind hold rows of data.
   */
  public static boolean isDataTable(@Nullable ObjectKind kind) {
    return kind == ObjectKind.TABLE;
  }

  /**
   * Whether a JDBC driver takes the data source's URL.
   */
  public static boolean canConnectTo(@NotNull DbDataSource dataSource) {
    String url = dataSource.getDelegate().getUrl();
    try {
      return url != null && DriverManager.getDriver(url) != null;
    }
    catch (SQLException e) {
      return false;
    }
  }

  /**
   * The objects of the data source as its tree shows them: each object's children below it.
   */
  public static @NotNull JBTreeTraverser<DasObject> traverseVisibleObjects(@NotNull DbDataSource dataSource) {
    return JBTreeTraverser.<DasObject>from(o -> o.getDasChildren(null)).withRoot(dataSource);
  }

  public static @NotNull Dbms getDbms(@NotNull JdbcConsole console) {
    return getDbms(console.getDataSource());
  }

  public static @NotNull Dbms getDbms(@Nullable DbElement element) {
    return element == null ? Dbms.UNKNOWN : element.getDataSource().getDelegate().getDbms();
  }

  /**
   * How the rows of a query's result are joined into one string: NO_CONCAT takes the first row alone.
   */
  public enum ConcatenationProps {
    NO_CONCAT
  }

  /**
   * The text for a string literal: each single quote doubled.
   */
  public static @NotNull String escapeStr(@NotNull String s) {
    return s.replace("'", "''");
  }

  /**
   * The text for a string literal, and, for a LIKE pattern with {@code ESCAPE '#'}, each '#', '%' and '_' escaped with
   * '#', so that it matches itself.
   */
  public static @NotNull String escapeSql(@NotNull String s, boolean likePattern, @NotNull Dbms dbms) {
    String literal = escapeStr(s);
    return likePattern ? literal.replaceAll("([#%_])", "#$1") : literal;
  }

  /**
   * The value of the given column (from 1) in the query's first row, or null when there is no row.
   */
  public static @Nullable String concatStringResults(@NotNull DatabaseConnection connection, @NotNull Dbms dbms, @NotNull String sql,
                                                     int column, @NotNull ConcatenationProps props) throws SQLException {
    try (Statement statement = connection.getJdbcConnection().createStatement(); ResultSet rs = statement.executeQuery(sql)) {
      return rs.next() ? rs.getString(column) : null;
    }
  }

  /**
   * The query's first row by column name (empty when there is no row). {@code renames} holds pairs of a column's name
   * and the key it is given instead.
   */
  public static @NotNull Map<String, Object> resultRowAsMap(@NotNull DatabaseConnection connection, @NotNull String sql,
                                                            String @NotNull [] renames) throws SQLException {
    Map<String, Object> row = new LinkedHashMap<>();
    try (Statement statement = connection.getJdbcConnection().createStatement(); ResultSet rs = statement.executeQuery(sql)) {
      if (!rs.next()) return row;
      ResultSetMetaData meta = rs.getMetaData();
      for (int i = 1; i <= meta.getColumnCount(); i++) {
        String key = meta.getColumnLabel(i);
        for (int j = 0; j + 1 < renames.length; j += 2) {
          if (renames[j].equalsIgnoreCase(key)) key = renames[j + 1];
        }
        row.put(key, rs.getObject(i));
      }
    }
    return row;
  }
}
