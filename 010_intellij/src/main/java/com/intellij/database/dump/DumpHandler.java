package com.intellij.database.dump;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.Dbms;
import com.intellij.database.console.JdbcConsole;
import com.intellij.database.dataSource.AsyncUtil;
import com.intellij.database.dataSource.connection.ConnectionRequestor;
import com.intellij.database.datagrid.DataGrid;
import com.intellij.database.dialects.DialectUtils;
import com.intellij.database.dialects.base.AbstractDatabaseDialect;
import com.intellij.database.extractors.ExtractionConfig;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbTable;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.DdlBuilder;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.JBIterable;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.database.DatabaseNotifications.DATABASE_EXECUTION_GROUP;
import static com.intellij.notification.NotificationType.ERROR;

/**
 * Dumps rows as SQL INSERT statements, one a row, the rows of each source after those of the one before, and hands the
 * text to its extraction helper; names and binary values are written as the data source's dialect writes them. A dump
 * that fails tells so in a notification and hands nothing over.
 */
public abstract class DumpHandler<T> implements ConnectionRequestor {
  private static final ExtensionPointName<AbstractDatabaseDialect> DIALECT_EP = ExtensionPointName.create("com.intellij.database.dialect");
  /**
   * The table that the rows of a query go into when they aren't all of one table.
   */
  private static final String DEFAULT_TABLE = "MY_TABLE";
  private final JBIterable<? extends T> mySources;
  private final ExtractionHelper myHelper;

  /**
   * Rows are always dumped as INSERT statements, so the config holds nothing to follow.
   */
  protected DumpHandler(@NotNull Project project, @NotNull JBIterable<? extends T> sources, @NotNull ExtractionHelper helper,
                        @NotNull ExtractionConfig config) {
    mySources = sources;
    myHelper = helper;
  }

  public void performDump(@NotNull Project project) {
    StringBuilder text = new StringBuilder();
    try {
      for (T source : mySources) dump(source, text);
      myHelper.write(text.toString());
    }
    catch (Exception e) {
      DATABASE_EXECUTION_GROUP.createNotification(DatabaseBundle.message("dump.failed"), null, String.valueOf(AsyncUtil.unwrap(e).getMessage()), ERROR)
        .notify(project);
    }
  }

  protected abstract void dump(@NotNull T source, @NotNull StringBuilder text) throws SQLException;

  /**
   * Writes the rows of the query into the table; without one, into the table that all the result's columns are of.
   */
  protected void dump(@NotNull DbDataSource dataSource, @NotNull String query, @Nullable String table, @NotNull StringBuilder text)
    throws SQLException {
    AbstractDatabaseDialect dialect = dialect(DbImplUtil.getDbms(dataSource));
    try (Connection connection = dataSource.connect(this).getJdbcConnection();
         Statement statement = connection.createStatement();
         ResultSet rows = statement.executeQuery(query)) {
      ResultSetMetaData meta = rows.getMetaData();
      List<String> columns = new ArrayList<>();
      for (int i = 1; i <= meta.getColumnCount(); i++) columns.add(name(dialect, meta.getColumnLabel(i)));
      String insert = "INSERT INTO " + (table != null ? table : tableOf(dialect, meta)) + " (" + String.join(", ", columns) + ") VALUES (";
      while (rows.next()) {
        text.append(insert);
        for (int i = 1; i <= columns.size(); i++) {
          Object value = rows.getObject(i);
          if (value instanceof Blob) value = ((Blob)value).getBytes(1, (int)((Blob)value).length());
          if (value instanceof Clob) value = ((Clob)value).getSubString(1, (int)((Clob)value).length());
          text.append(i > 1 ? ", " : "").append(literal(dialect, value));
        }
        text.append(");\n");
      }
    }
  }

  private static @Nullable AbstractDatabaseDialect dialect(@NotNull Dbms dbms) {
    for (AbstractDatabaseDialect dialect : DIALECT_EP.getExtensionList()) {
      if (dialect.getDbms() == dbms) return dialect;
    }
    return null;
  }

  /**
   * The name as the dialect writes it in scripts; as it is, without a dialect.
   */
  private static @NotNull String name(@Nullable AbstractDatabaseDialect dialect, @NotNull String name) {
    return dialect == null ? name : dialect.getNamingService().nameToScript(name, false, dialect.getCodeStyle().getQuotesPriority());
  }

  private static @NotNull String qualifiedName(@Nullable AbstractDatabaseDialect dialect, @Nullable String schema, @NotNull String table) {
    String schemaName = StringUtil.isEmpty(schema) ? null : name(dialect, schema);
    return new DdlBuilder().qualifiedRef(null, name(dialect, table), null, schemaName, null, null, null, null).toString();
  }

  private static @NotNull String tableOf(@Nullable AbstractDatabaseDialect dialect, @NotNull ResultSetMetaData meta) throws SQLException {
    for (int i = 2; i <= meta.getColumnCount(); i++) {
      if (!Objects.equals(meta.getTableName(i), meta.getTableName(1)) || !Objects.equals(meta.getSchemaName(i), meta.getSchemaName(1))) {
        return DEFAULT_TABLE;
      }
    }
    String table = meta.getColumnCount() == 0 ? null : meta.getTableName(1);
    return StringUtil.isEmpty(table) ? DEFAULT_TABLE : qualifiedName(dialect, meta.getSchemaName(1), table);
  }

  /**
   * NULL, a number or truth value as it is, binary data as the dialect writes it (else in hex), anything else as a string.
   */
  private static @NotNull String literal(@Nullable AbstractDatabaseDialect dialect, @Nullable Object value) {
    if (value == null) return "NULL";
    if (value instanceof Number || value instanceof Boolean) return value.toString();
    if (value instanceof byte[] bytes) return dialect != null ? dialect.getBinaryLiteralString(bytes) : "X'" + DialectUtils.toHexString(bytes) + "'";
    return "'" + DbImplUtil.escapeStr(value.toString()) + "'";
  }

  /**
   * Dumps the rows of tables selected in the database view.
   */
  public static class DatabaseViewHandler extends DumpHandler<DbTable> {
    public DatabaseViewHandler(@NotNull Project project, @NotNull JBIterable<DbTable> tables, @NotNull ExtractionHelper helper,
                               @NotNull ExtractionConfig config) {
      super(project, tables, helper, config);
    }

    @Override
    protected void dump(@NotNull DbTable table, @NotNull StringBuilder text) throws SQLException {
      String name = qualifiedName(dialect(DbImplUtil.getDbms(table)), DasUtil.getSchema(table), table.getName());
      dump(table.getDataSource(), "SELECT * FROM " + name, name, text);
    }
  }

  /**
   * Dumps the rows that a console's queries give.
   */
  public static class ConsoleHandler extends DumpHandler<String> {
    private final JdbcConsole myConsole;

    public ConsoleHandler(@NotNull Project project, @NotNull JBIterable<String> queries, @NotNull JdbcConsole console,
                          @NotNull ExtractionHelper helper, @NotNull ExtractionConfig config) {
      super(project, queries, helper, config);
      myConsole = console;
    }

    @Override
    protected void dump(@NotNull String query, @NotNull StringBuilder text) throws SQLException {
      dump(myConsole.getDataSource(), query, null, text);
    }
  }

  /**
   * Dumps the rows that a grid shows.
   */
  public static class GridHandler extends DumpHandler<DataGrid> {
    public GridHandler(@NotNull Project project, @NotNull DataGrid grid, @NotNull ExtractionHelper helper, @NotNull ExtractionConfig config) {
      super(project, JBIterable.of(grid), helper, config);
    }

    @Override
    protected void dump(@NotNull DataGrid grid, @NotNull StringBuilder text) throws SQLException {
      dump(grid.getDataSource(), grid.getQuery(), null, text);
    }
  }
}
